/*
 * Provides AES in CBC mode with PKCS7 padding for app-server messages. A lazily created singleton
 * sets static key and IV fields once: the key is the 32-byte SHA-256 digest of a fixed passphrase,
 * and the IV is a fixed string's UTF-8 bytes. encrypt turns UTF-8 text into Base64 ciphertext,
 * decrypt reverses it, and CryptUtil wraps both with URL encoding.
 */
package com.elderex.app.crypt;

import com.belrolio.crypt.CryptUtil;

import android.util.Base64;

import com.elderex.app.util.Ln;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHandler {
    // message data encryption/decryption keys and related
	private static byte[] key = null;
	private static byte[] iv =null ;

    private static CryptoHandler instance;

    protected CryptoHandler() {

		// If this setup throws, the trace is printed and key and iv stay null, so later encrypt
		// and decrypt calls fail.
		try {
			key = CryptUtil.SHA256("<KEY_PLACEHOLDER>");
			iv = "IV_PLACEHOLDER16".getBytes("UTF8");
			// Array toString prints the type and identity hash, not the bytes.
			Ln.d("KEY: " + key.toString());
			Ln.d("IVX: " + iv.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

    public static CryptoHandler getInstance() {
        if (instance == null) {
            instance = new CryptoHandler();
        }
        return instance;
    }

	// AES encoding / decoding

	// used to encrypt messages from app to server

	public String encrypt(String text) throws
							  NoSuchAlgorithmException,
							  NoSuchPaddingException,
							  IllegalBlockSizeException,
							  BadPaddingException,
							  InvalidKeyException,
							  UnsupportedEncodingException,
							  InvalidAlgorithmParameterException {

		byte[] t = text.getBytes("UTF8");
		SecretKeySpec skeyspec = new SecretKeySpec(key, "AES");

		IvParameterSpec iv2 = new IvParameterSpec(iv);

		// A fresh Cipher per call keeps no cipher state on the shared instance between calls.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeyspec, iv2);

		byte[] encrypted = cipher.doFinal(t);
		// Base64.DEFAULT uses + and / and inserts line breaks, which is why CryptUtil URL-encodes
		// the result.
		String encstr = Base64.encodeToString(encrypted, Base64.DEFAULT);
		return encstr;
	}

	// used to decrypt responses from server to app
	public String decrypt(String encstr) throws NoSuchAlgorithmException,
												NoSuchPaddingException,
												InvalidKeyException,
												InvalidAlgorithmParameterException,
												IllegalBlockSizeException,
												BadPaddingException,
												UnsupportedEncodingException {

		SecretKeySpec skeyspec = new SecretKeySpec(key, "AES");
		IvParameterSpec iv2 = new IvParameterSpec(iv);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

		cipher.init(Cipher.DECRYPT_MODE, skeyspec, iv2);
		byte[] encrypted = Base64.decode(encstr, Base64.DEFAULT);
		// A wrong key, IV or corrupted input typically surfaces here as BadPaddingException.
		byte[] decrypted = cipher.doFinal(encrypted);

		String decstr = new String(decrypted, "UTF8");

		return decstr;
	}

}
