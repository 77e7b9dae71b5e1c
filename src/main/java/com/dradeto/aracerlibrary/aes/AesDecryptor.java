/*
 * Decrypts byte arrays with AES-128 in CBC mode with PKCS5 padding, deriving both key and IV from
 * a password and salt through PBKDF2 with HMAC-SHA1 and 1000 iterations. Two password and salt
 * pairs live in static fields, so setPrimaryKey or setSecondaryKey must run before decrypt, which
 * picks one pair by protocol and key mode. decrypt returns null when no pair matches or is set, or
 * when derivation or decryption throws.
 */
package com.dradeto.aracerlibrary.aes;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

	private static String primaryPassword = null;
	private static byte[] primarySalt = null;
	
	private static String secondaryPassword = null;
	private static byte[] secondarySalt = null;
	
	public static void setPrimaryKey(String password, byte []salt) {
		primaryPassword = password;
		primarySalt = salt;
	}
	
	public static void setSecondaryKey(String password, byte []salt) {
		secondaryPassword = password;
		secondarySalt = salt;
	}
	
	public static byte[] decrypt(byte[] dataToDecrypt, int keyMode, int ecuProtocol) {
		String pw = null;
		byte[] salt = null;
		byte[] key = new byte[16];
		byte[] iv  = new byte[16];
		
		// Protocol 193 or key mode 1 is checked first and selects the secondary pair; protocols
		// 194 and 195 select the primary pair, and every other combination leaves pw null so the
		// method returns null.
		if ((ecuProtocol == 193) || (keyMode == 1)) {
			pw = secondaryPassword;
			salt = secondarySalt;
		} else if ((ecuProtocol == 194) || (ecuProtocol == 195)) {
			pw = primaryPassword;
			salt = primarySalt;
		}
		
		if (pw != null && salt != null) { // Set password and salt first
			
			char[] passwd = pw.toCharArray();
			
			int iterCount = 1000;
			int outputKeyLength = 256; // 32 bytes: AES-128 key followed by the IV

			SecretKey secKey = null;
			try {
				SecretKeyFactory secKeyFact = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
				KeySpec keySpec = new PBEKeySpec(passwd, salt, iterCount, outputKeyLength);
				secKey = secKeyFact.generateSecret(keySpec);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (secKey != null) {
				
				// the first 16 bytes are the AES key, the next 16 bytes the IV
				System.arraycopy(secKey.getEncoded(), 0, key, 0, 16);
				System.arraycopy(secKey.getEncoded(), 16, iv, 0, 16);
				
				SecretKey secretkey = new SecretKeySpec(key, "AES");
				IvParameterSpec iv_param = new IvParameterSpec(iv);
				byte[] result = null;
				
				try {
					Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
					c.init(Cipher.DECRYPT_MODE, secretkey, iv_param);
					result = c.doFinal(dataToDecrypt);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				
				return result;
			}		
		}
		return null;
	}
	
}
