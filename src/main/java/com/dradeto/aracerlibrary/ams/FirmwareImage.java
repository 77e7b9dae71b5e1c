/*
 * Holds one decrypted firmware image as a process-wide singleton created by initialize and fetched
 * by getInstance. load Base64-decodes and decrypts the file, parses a dash-separated header line,
 * then turns S-record lines into 32-byte pages keyed 0, 1, 2 and so on, moving pages whose address
 * starts 7FC to 7FF to the end and collecting four key bytes from two fixed addresses. validate
 * must follow load to compute size and sector count, and getPageData serves 64-byte blocks built
 * from page pairs.
 */
package com.dradeto.aracerlibrary.ams;

import android.util.Base64;
import android.util.SparseArray;

import com.dradeto.aracerlibrary.aes.AesDecryptor;
import com.dradeto.aracerlibrary.ecu.EcuConstants;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FirmwareImage {

	private String version;
	private int major, minor, revision;
	
	private byte[] key;
	private int dataBytes;
	private int sectorCount;
	
	private int size;
	
	private File file;
	private SparseArray<FirmwareImage.Page> pages;
	private SparseArray<FirmwareImage.Page> altPages;
	
	private static FirmwareImage instance = null;
	
	private class Page {
		private byte[] data;
		private String address;
		
		public Page(String address, byte[] data) {
			this.address = address;
			this.data = data;
		}
		
		public byte[] getData() {
			return this.data;
		}
		
		public String getAddress() {
			return this.address;
		}
	}
	
	private FirmwareImage(File file) {
		this.file = file;
	}
	
	public static FirmwareImage getInstance() {
		return FirmwareImage.instance;
	}
	
	/**
	 * Tokens 0 and 1 are skipped; tokens 2 to 4 give version, major and minor, and a sixth token
	 * gives the revision, so "a-b-v1-2-3" yields revision 0 and "a-b-v1-2-3-4" yields 4;
	 * non-numeric values throw NumberFormatException, which load does not catch.
	 */
	private void parseHeader(String header) {
		String tokens[] = header.trim().split("-");
		int count = 2;
		this.version = tokens[count++];
		this.major = Integer.valueOf(tokens[count++]);
        this.minor = Integer.valueOf(tokens[count++]);

        if (tokens.length < 6) {
			this.revision = 0;
		} else {
			this.revision = Integer.valueOf(tokens[count++]);
		}
    }
	
	/**
	 * Later calls return false and ignore their file until destroy clears the instance.
	 */
	public static boolean initialize(File file) {
		if (FirmwareImage.instance == null) {
			FirmwareImage.instance = new FirmwareImage(file);
			return true;
		}
		return false;
	}
	
	private byte[] decryptFile(File file) {
		byte[] decrypted_data = null;
        try {	
        		FileInputStream inputStream = new FileInputStream(file);
        		// The array is sized from file.length() and filled by one read; key mode 2 means
        		// the secondary pair is used only when ecuType is 193, while 194 or 195 picks the
        		// primary pair.
        		byte[] data = new byte[(int) file.length()];
        		inputStream.read(data);
        		inputStream.close();
		        decrypted_data = AesDecryptor.decrypt(Base64.decode(data, Base64.DEFAULT), 2, EcuConstants.ecuType);
        } catch (IOException e) {
			e.printStackTrace();		
        }
        return decrypted_data;
	}
	
	public byte[] getPageData(int index) {
		byte[] buf = null;
		
		if (this.pages != null) {
			// The block joins the first 32 bytes of page index and of page index+1; a missing page
			// makes get return null and getData throw NullPointerException.
			buf = new byte[64];
			int offset = 32;
			System.arraycopy(this.pages.get(index).getData(), 0, buf, 0, offset);
			System.arraycopy(this.pages.get(index+1).getData(), 0, buf, offset, offset);
		}
		
		return buf;
	}
	
	public String getPageName(int index) {
		return this.pages.get(index).getAddress();
	}
	
	public boolean load() {
		boolean result = false;
		
		if (this.pages != null) {
			this.pages.clear();
			this.pages = null;
		}
		
		if (this.altPages != null) {
			this.altPages.clear();
			this.altPages = null;
		}
		
		this.pages = new SparseArray<FirmwareImage.Page>();
		this.altPages = new SparseArray<FirmwareImage.Page>();
		
		byte[] decryptedData;
		ByteArrayInputStream inputStream;
        InputStreamReader inputStreamReader;
        BufferedReader reader;
		decryptedData = decryptFile(this.file);
		if (decryptedData != null) {	
			inputStream = new ByteArrayInputStream(decryptedData);	
	        inputStreamReader = new InputStreamReader(inputStream);
	        reader = new BufferedReader(inputStreamReader);
	        
	        this.dataBytes = 0;
	        String line = null;
	        byte[] buf = null;
	        this.key = new byte[4];
	        int byteCount, index, pos;
	        Page altPage;
	        int altLoc = 0, srecLoc = 0;
	        
	        try {
		    	this.parseHeader(reader.readLine());
		    	
		    	line = reader.readLine();
		    	while (line != null) {
		    		// Reaching this S9 record is the only way result becomes true; lines after it
		    		// are ignored, and a file without it keeps its parsed pages but load returns
		    		// false.
		    		if (line.equals("S9030000FC")) {
		    			// it's the end of the file
		    			result = true;
		    			break;
		    		}
		    		
		    		// parse S-record
		    		String address = line.substring(4, 10);
		    		// Characters 4 to 9 hold the 24-bit address and the last two hex characters,
		    		// the checksum, are dropped; 64 hex characters fill buf exactly, fewer leave
		    		// trailing zero bytes.
		    		String data = line.substring(10, line.length() - 2);
		    		buf = new byte[32];
		    		
		    		for (byteCount = 0, pos = 0; pos < data.length(); byteCount++, pos += 2) {
		    			buf[byteCount] = (byte)(Integer.parseInt(data.substring(pos, pos + 2), 16) & 0xFF);
		    		}
		    		
		    		// check whether it's an alternate-page
		    		String addressKey = address.substring(0, 3);
		    		if (addressKey.equals("7FC") || addressKey.equals("7FD") || addressKey.equals("7FE") | addressKey.equals("7FF")) {
		    			this.altPages.put(altLoc, new Page(address, buf));
		    			altLoc++;
		    		} else {
		    			this.pages.put(srecLoc, new Page(address, buf));
		    			srecLoc++;
		    		}
		    		
		    		// compute the number of bytes of data
		    		if (addressKey.substring(0, 2).equals("10")) this.dataBytes += 32;
		    		
		    		// read the key location from the srec
		    		if (address.equals("7F4000")) {
		    			// An image without a record at 7F4000 leaves key bytes 0 and 1 zero, which
		    			// makes hasKey report false.
		    			this.key[0] = buf[0];
		    			this.key[1] = buf[1];
		    		} else if (address.equals("7FEFE0")) {
		    			this.key[2] = buf[30];
		    			this.key[3] = buf[31];
		    		}
		    		
		    		// get the next line in the file
		    		line = reader.readLine();
		    	}
	        } catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					reader.close();
					inputStreamReader.close();
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	        
			// copy the alternate pages to the end of the list of pages
			for (index = 0; index < this.altPages.size(); index++) {
				// Keys continue from srecLoc, so pages stay indexed 0 to n-1 without gaps, as
				// getPageData expects.
				altPage = this.altPages.get(index);
				this.pages.put(srecLoc, altPage);
				srecLoc++;
			}
			
			this.altPages.clear();
			this.altPages = null;
			
			return result;
		} else {
			return result;
		}
	}
	
	public boolean hasKey() {
		return this.key != null && this.key[0] != 0x00 && this.key[1] != 0x00;
	}
	
	public boolean validate() {
		boolean result = false;
		
		// pages is null before load and after clear, so this needs a prior load; 984 pages with
		// dataBytes 19200 give 984 - 600 + 128 = 512, one sector, while 1000 pages give 528 and
		// fail.
		this.size = this.pages.size();
		
		this.size -= (this.dataBytes / 32);

		// add the header pages
		this.size += 128;
		
		if ((this.size % 512) != 0) return result;
		
		this.sectorCount = this.size / 512;
		
		return true;
	}
	
	public int getSize() {
		return this.size;
	}
	
	public byte[] getKey() {
		return this.key;
	}
	
	public String getVersion() {
		return this.version;
	}
	
	public int getRevision() {
		return this.revision;
	}
	
	public int getMinor() {
		return this.minor;
	}
	
	public int getMajor() {
		return this.major;
	}
	
	public int getDataBytes() {
		return this.dataBytes;
	}
	
	public int getPageCount() {
		return (this.pages.size());
	}
	
	public int getSectorCount() {
		return this.sectorCount;
	}
	
	/**
	 * Unlike destroy, this keeps the singleton so load can run again on the same file, but drops
	 * the key.
	 */
	public void clear() {
		this.key = null;
		if (this.pages != null) {
			this.pages.clear();
			this.pages = null;
		}
		
		if (this.altPages != null) {
			this.altPages.clear();
			this.altPages = null;
		}
	}
	
	public void destroy() {
		if (this.pages != null) {
			this.pages.clear();
			this.pages = null;
		}
		
		if (this.altPages != null) {
			this.altPages.clear();
			this.altPages = null;
		}
		
		FirmwareImage.instance = null;
	}
	
}
