/*
 * Downloads queued URLs to files on an AsyncTask and shows connectivity changes as toasts.
 * DownloadTask takes requests from the queue one at a time. For each it opens a GET connection and
 * streams the body to the request's file. Progress goes to the ProgressListener as a fraction on
 * the UI thread, and a failed download's file is deleted. A toast shows the result when the queue
 * is empty. release cancels the task and drops the listener, queue, context and singleton
 * reference.
 */
package com.dradeto.smartlite.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Queue;

/**
 * for downloading update or info on net.
 *
 */

public class NetworkManager {
	
	/**
	 * The receiver is non-static, yet its decision depends only on the static networkFilter and
	 * the active network.
	 */
	public class NetworkReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {

	        ConnectivityManager conn = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = conn.getActiveNetworkInfo();

	        // Checks the network filter and the network connection.
	        // If the filter is Wi-Fi only, checks to see if the device has a Wi-Fi connection.
	        if ("Wi-Fi".equals(networkFilter) && networkInfo != null
	                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
	        	Toast.makeText(context, "Net Ready for wifi", Toast.LENGTH_SHORT).show();
	        	
	            // If the filter is ANY network and there is a network connection.
	        } else if ("Any".equals(networkFilter) && networkInfo != null) {
	        	Toast.makeText(context, "Net Ready for Any", Toast.LENGTH_SHORT).show();
	        } else {
	        	Toast.makeText(context, "lost_connection", Toast.LENGTH_SHORT).show();

	        }
	    }
	}
	/**
	 * Static, so every manager shares it. Only the exact strings "Wi-Fi" and "Any" are matched.
	 */
	public static String networkFilter="Any";


	/**
	 * url is the source to fetch and file is the destination to overwrite.
	 */
	public static class DownloadRequest {
		File file;
		String url;
	}


	private Queue<DownloadRequest> requestQueue;
	private DownloadTask downloadTask;

	private ProgressListener progressListener;
	private Context context;
	
	static private NetworkManager instance;
	static private boolean isStarted = false, isRunning = false;	

	public static NetworkManager getInstance() {
		return instance;
	}
	
	private class DownloadTask extends AsyncTask<Queue, Float, String> {
		NetworkManager manager = NetworkManager.this;
		DownloadRequest currentRequest;
		
		InputStream inputStream;		// used outside the AsyncTask
		int totalBytes;


		/**
		 * Each request is removed from the queue before it is downloaded, and polling continues
		 * until poll returns null.
		 */
		protected String processQueue(Queue ... queue) {
			try {
				currentRequest = (DownloadRequest) queue[0].poll();
				while (currentRequest != null) {
					download(currentRequest);

					currentRequest = (DownloadRequest) queue[0].poll();
				}
				return "ok";
			} catch (IOException e) {
				return "connection_error";				
			}
		}

		/**
		 * Any failure while connecting, reading or writing deletes the partial file. The method
		 * still returns "ok", so the remaining requests are processed.
		 */
		private String download(DownloadRequest download) throws IOException {
		    try {
		        HttpURLConnection connection = openConnection(download.url);
		        // HttpURLConnection reports -1 here when the server sends no length.
		        totalBytes = connection.getContentLength();
		        inputStream = connection.getInputStream();

		        writeToFile(download, inputStream);

		    } catch (Exception ex) {
				// if not completed, delete the temp file
				if ( download.file.exists() )
					download.file.delete();
		    } finally {
		        try {
		            // The stream is closed whether writing succeeded or not. It is then set to
		            // null so closeStream does not close it a second time.
		            if (inputStream != null) inputStream.close();
		        } catch (IOException e) {
		        }
		        inputStream = null;
		    }

			return "ok";
		}
		
	    private File writeToFile (DownloadRequest download, InputStream inputStream) throws IOException {

	    	OutputStream outputStream = null;
	    	File file = download.file;
	    	// An existing file is replaced. If createNewFile then returns false, the file is
	    	// returned without anything being written.
	    	if ( file.exists() )
	    		file.delete();
	    	if ( !file.createNewFile() )
	    		return file;
	    	outputStream = new FileOutputStream(file);

	    	// write the inputStream to a FileOutputStream
	    	byte[] buf = new byte[2048];
    		int len;
            len = inputStream.read(buf);

            int curProgress = 0;
	    	while (len != -1) {

	            outputStream.write(buf, 0, len);
	            curProgress += len;

	            // With totalBytes 10000, reads totaling 6144 bytes publish 0.6144.
	            publishProgress( new Float(curProgress / (float)totalBytes) );

	            len = inputStream.read(buf);
	        }

	    	outputStream.flush();

	    	if (outputStream != null)
	    		try {
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

	        return file;
	    }

	    /**
	     * release calls this while the task is running. Exceptions from closing are ignored.
	     */
	    public void closeStream() {
	    	try {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
			}

	        inputStream = null;
	    }

		private HttpURLConnection openConnection(String urlString) throws IOException {
			URL url = new URL(urlString);
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			// Connect and read each fail after 10 seconds, so a stalled server does not block the
			// queue indefinitely.
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(10000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Asking for the identity encoding requests an uncompressed body, so the byte count
			// read matches getContentLength and the progress fractions come out right.
			conn.setRequestProperty("Accept-Encoding", "identity");
			
			conn.connect();
	        return conn;
	     }
		
		protected void showToast(String rlt) {
			Toast.makeText(manager.context, rlt, Toast.LENGTH_SHORT).show();
		}
		
		 /**
		  * Runs on the UI thread through onProgressUpdate. It forwards the fraction with a fixed
		  * label.
		  */
		 protected void reportProgress(Float... progress) {
			super.onProgressUpdate(progress);

			if ( manager.progressListener != null )
				manager.progressListener.onProgress(progress[0], "DL 123");
		}

		@Override
		protected String doInBackground(Queue... params) {
			return processQueue(params);
		}
			
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread and shows "ok" or "connection_error" as the toast text.
			showToast(result);
		}

		@Override
		protected void onProgressUpdate(Float... progress) {
			reportProgress(progress);
		}
	}

	// Destructor
	public void release() {
		this.context = null;
		
		if ( downloadTask != null ) {
			// Once a task is cancelled, AsyncTask does not call onPostExecute, so its toast never
			// runs after context has been set to null above.
			downloadTask.cancel(true);
			if ( downloadTask.getStatus() == AsyncTask.Status.RUNNING )
				downloadTask.closeStream();
		}
		downloadTask = null;
		
		progressListener = null;
		requestQueue.clear();
		requestQueue = null;
		// After this, getInstance returns null.
		instance = null;
	}

}
