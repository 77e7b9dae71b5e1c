/*
 * Keeps one RFCOMM serial-port link to a Bluetooth device and reports its state through a Handler.
 * connect starts a ConnectThread that blocks on the socket connect; on success it passes the
 * socket to startConnected, whose ConnectedThread reads up to 512 bytes at a time and hands each
 * chunk to the RxDataReceived_Event listener, while write sends through that thread's output
 * stream. State is posted as message 192 with arg1 181 for failure or loss and 182 once streams
 * are open. The thread fields are only touched under the service's monitor; reset stops both
 * threads and release also detaches handler, adapter and listener.
 */
package com.dradeto.aracerlibrary.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.dradeto.aracerlibrary.port_control.RxDataReceived_Event;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothService implements BluetoothCallback {
	
	/**
	 * The Serial Port Profile UUID, so the remote device must offer an SPP service record.
	 */
	private final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
	private BluetoothAdapter adapter;
	private ConnectedThread connectedThread;
	private ConnectThread connectThread;
	private RxDataReceived_Event rxListener;
	private Handler handler;
	private static int connectCount;
	
	public BluetoothService(Handler handler, RxDataReceived_Event rxListener) {
		this.adapter = BluetoothAdapter.getDefaultAdapter();
		this.rxListener = rxListener;
		this.handler = handler;
	}
	
	private class ConnectThread extends Thread {
		private BluetoothSocket socket;
		private BluetoothDevice device;
		
		public ConnectThread(BluetoothDevice device) {
			BluetoothSocket socket = null;
			try {
				socket = device.createRfcommSocketToServiceRecord(sppUuid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.socket = socket;
			this.device = device;
		}
		
		public void cancel() {
			try {
				if(this.socket != null) {
					this.socket.close();
					this.socket = null;
				}
				this.device = null;
			} catch (IOException e) {}
		}
		
		public void run() {
			try {
				if(this.socket != null)
					this.socket.connect();
			} catch (IOException e) {
				e.printStackTrace();
			}		
			if(this.socket != null && this.socket.isConnected() == true) {
				// A null socket under the lock means reset cancelled this attempt while connect
				// blocked, so the thread quits instead of starting a ConnectedThread.
				synchronized(BluetoothService.this) {
					if (this.socket == null) return;
					BluetoothService.this.connectThread = null;
				}
				startConnected(this.socket);
				connectCount = 0;
			} else {
				// Socket creation or connection failed, reported as 181.
				notifyState(181);
			}
		}
	}
	
	private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;
        private boolean running = false;
        
        public ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
            	tmpIn  = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
	            e.printStackTrace();
	            tmpIn = null;
			}
            // running is set only when both streams were obtained, so after a failure run returns
            // at once.
            if (tmpIn != null && tmpOut != null) {
            	notifyState(182);
				this.running = true;
			} else {
				notifyState(181);
			}
            inputStream  = tmpIn;
            outputStream = tmpOut;
        }

		@Override
		public void run() {
            byte[] buffer = new byte[512];
            int bytes;
            while (this.running) {
                try {
                    // The same buffer is reused for every read, so the listener must consume the
                    // bytes before returning; end of stream reports 181 and ends the loop.
                    bytes = inputStream.read(buffer);
                    if (bytes < 0) {
                    	notifyState(181);
                    	break;
                    }
                    // With no listener the bytes read are discarded.
                    if (rxListener != null) {
                    	rxListener.Rx_Received(buffer, bytes);
                    	continue;
                    }
                } catch (IOException e) {
                    Log.e("BluetoothService","RX Stream...", e);
                    notifyState(181);
                    break;
                }
            }
        }

        public void write(byte[] buffer) {
            try {
            	// Write failures are swallowed; a lost link is reported by the read loop instead.
            	this.outputStream.write(buffer);
            	
            } catch (IOException e) { }
        }

        public void cancel() {
            try {
            	// Closing the socket makes the read blocked in run fail, which ends that loop and
            	// posts 181.
            	if (socket != null) socket.close();
            } catch (IOException e) { }
            if(inputStream  != null) {
            	try {
            		inputStream.close();
            	} catch (IOException e) {}	
            }
            if(outputStream != null) {
            	try {
            		outputStream.close();
            	} catch (IOException e) {}	
            }
        }
    }
	
	/**
	 * Called by ConnectThread outside its synchronized block, so this method takes the lock
	 * itself.
	 */
	private synchronized void startConnected(BluetoothSocket socket) {
		this.connectedThread = new ConnectedThread(socket);
		this.connectedThread.start();
    }
	
	@Override
	public void release() {
		this.reset();
		// Pending state messages are removed and the handler nulled, so later notifyState calls
		// are dropped; connect can't be used afterwards because adapter is null.
		this.handler.removeCallbacksAndMessages(null);
    	this.handler = null;
    	this.adapter = null;
    	this.rxListener = null;
	}
	
	public synchronized void notifyState(int eventID) {
		if (this.handler != null) {
			// The event goes in arg1 under what 192; arg2 is an unused -1.
			this.handler.obtainMessage(192, eventID, -1).sendToTarget();
		}
	}
	
	@Override
	public synchronized void connect(final BluetoothDevice device) {
		// An ongoing device scan slows the RFCOMM connect, so discovery is cancelled first.
		if (this.adapter.isDiscovering()) 
			this.adapter.cancelDiscovery();
		Log.i("BluetoothService", "getConnect..." + device.getName());
		this.connectThread = new ConnectThread(device);
		this.connectThread.start();
	}
	
	@Override
    public void write(byte[] buffer) {
        synchronized (this) {
        	if(this.connectedThread != null) {
        		this.connectedThread.write(buffer);
        	}
        }
    }
	
	public void reset() {
		synchronized (this) {
			if(this.connectThread != null) {
				// Cancel runs under the lock, so a ConnectThread finishing its connect sees a null
				// socket in its own synchronized check and does not start a ConnectedThread.
				this.connectThread.interrupt();
				this.connectThread.cancel();
				this.connectThread = null;
				Log.i("BluetoothService", "Reset_mConnect.....");
			}
   	 	
			if(this.connectedThread != null) {
				this.connectedThread.interrupt();
				this.connectedThread.cancel();
				this.connectedThread = null;
				Log.i("BluetoothService", "Reset_mConnected.....");
			}
		}	
    }

}
