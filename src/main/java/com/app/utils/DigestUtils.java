/*
 * Computes MD5 digests as lowercase hexadecimal text for a string, a file or a byte array. Each
 * method turns the 16-byte digest into 32 hex characters, two per byte. Failures caught inside
 * come back as a return value instead of an exception: an empty string from the string and file
 * forms, null from the byte form.
 */
package com.app.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    public static final String ENCODED_VALUE = "RG9uZ2thbmcyMDE4XyE=";
    public static String md5Hex(String str) {
        MessageDigest md5 = null;
        String value = "";
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text hashes according to
            // that encoding.
            byte[] btInput = str.getBytes();
            byte[] digest = md5.digest(btInput);
            StringBuffer result = new StringBuffer();
            for (byte temp : digest) {
                // Masking with 0xff maps a negative byte into 0..255; for example, -1 becomes 255
                // and prints as ff, not ffffffff.
                int as = temp & 0xff;
                String hexString = Integer.toHexString(as);
                // Pads single-digit values so that every byte takes two characters; for example,
                // 10 gives "a" and becomes "0a".
                if(hexString.length()==1){
                    hexString = "0"+hexString;
                }
                result.append(hexString);
            }
            value  = result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String md5File(String filePath) {
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            int len;
            // Reads in 1 KB chunks and feeds only the len bytes actually read, so a partial last
            // chunk is hashed correctly.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] digesta = digest.digest();
            StringBuffer sb2 = new StringBuffer();
            for (byte b : digesta) {
                int as = b & 0xff;
                String hexString = Integer.toHexString(as);
                if(hexString.length()==1){
                    hexString = "0"+hexString;
                }
                sb2.append(hexString);
            }
            System.out.println(sb2.toString());
            return sb2.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, after the return value has been built.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

	public static final String md5HexBytes(final byte[] data) {
		final char[] HEX = new char[]{
				'0','1','2','3','4','5','6','7','8','9',
				'a','b','c','d','e','f'
		};
		String result = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(data);
			byte[] bytes = digest.digest();
			char[] ch = new char[bytes.length * 2];
			for (int idx = 0, i = 0; i < bytes.length; ++i) {
				byte b = bytes[i];
				// High nibble first: b>>>4 acts on the sign-extended int, and & 0x0F cuts the
				// result to 0..15; for example, byte 0xA5 gives 'a' and then '5'.
				ch[idx++] = HEX[b>>>4 & 0x0F];
				ch[idx++] = HEX[b& 0x0F];
			}
			result = new String(ch);
		} catch (Exception e ) {
		}
		return result;
	}
}
