/*
 * Wraps the app's AES handler for request and response payloads: outgoing parameter maps are
 * joined into a key=value string, encrypted to Base64 and URL-encoded, while incoming text is
 * URL-decoded and then decrypted. Failures come back as null or as an error message in a holder,
 * not as exceptions. It also repairs UTF-8 text misread as ISO-8859-1 and supplies the SHA-256
 * digest CryptoHandler uses as its key.
 */
package com.belrolio.crypt;

import com.elderex.app.crypt.CryptoHandler;

import android.content.Context;

import com.elderex.app.sdk.CrashUtil;
import com.belrolio.util.LocStringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class CryptUtil {

	/**
	 * Result of the map-based encryptParam2: dataEncodedStr is null when encoding threw, and
	 * errorMsg then holds the localized auth-failed text.
	 */
	public static class EncryptObject{
		public String dataEncodedStr;
		public String errorMsg;

		public EncryptObject(String dataEncodedStr, String errorMsg){
			this.dataEncodedStr = dataEncodedStr;
			this.errorMsg = errorMsg;
		}
	}

	public static class EncryptInfo{
		public String dataEncodedStr;
		public String errorMsg;

		public EncryptInfo(String dataEncodedStr, String errorMsg){
			this.dataEncodedStr = dataEncodedStr;
			this.errorMsg = errorMsg;
		}
	}

	private CryptUtil(){}

	public static String decryptResponse(Context context, String str) {
		String jsonStr = null;
		try {
			// URL-decoding must come first because the Base64 characters + / = arrive
			// percent-encoded. Any failure here or in decryption returns null.
			str = URLDecoder.decode(str,"utf-8");
			jsonStr = CryptoHandler.getInstance().decrypt(str);
		} catch (Exception e) {
			jsonStr = null;
			e.printStackTrace();
		}
		return jsonStr;
	}

	public static String decryptResponse(String str) {
		String jsonStr = null;
		try {
			str = URLDecoder.decode(str,"utf-8");
			jsonStr = CryptoHandler.getInstance().decrypt(str);
		} catch (Exception e) {
			jsonStr = null;
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * Joins entries as key=value pairs separated by &, in the map's iteration order and without
	 * escaping. A null value becomes empty, so {a=1, b=null} gives "a=1&b=", and an empty map
	 * gives "".
	 */
	public static String buildQueryString(Map<String, String> map){
		String queryRequest = "";
		boolean firstQueryItem = true;
		for (String key : map.keySet()) {
			final String MISSING_RESULT = "";
			String result = map.get(key);
			if (result == null) {
				result = MISSING_RESULT;
			}
			if(firstQueryItem) {
				queryRequest += key+"="+result;
				firstQueryItem =false;
			}
			else{
				queryRequest += "&"+key+"="+result;
			}
		}
		return queryRequest;
	}

	// NULL is error
	private static String encryptParams(Map<String, String> map, Context context) {
		String queryRequest = buildQueryString(map);
		String encrypted = null;
		try {
			encrypted = CryptoHandler.getInstance().encrypt(queryRequest);

		} catch (Exception e) {
			// The exception is logged and swallowed, and the null return is the failure signal.
			CrashUtil.log(e);
		}
		return encrypted;
	}

	public static EncryptObject encryptParam2(Map<String, String> map, Context context) {
		String encrypted = encryptParams(map, context);
		String urlEncoded = null;
		String errorMsg = null;

		try {
			// Any exception here leaves urlEncoded null and sets the localized message instead of
			// throwing.
			urlEncoded = URLEncoder.encode(encrypted,"utf-8");
		} catch (Exception e) {
			errorMsg = LocStringUtil.getErrorAuthFailed(context);
		}

		if(urlEncoded == null)
			return new EncryptObject(null, errorMsg);
		return new EncryptObject(urlEncoded, errorMsg);
	}

	// The query string "k1=v1&k2=v2" encrypted and URL-encoded; on failure dataEncodedStr is null.
	public static EncryptInfo encryptParam2(String queryRequest, Context context) {
		String urlEncoded = null;
		String errorMsg = null;

		try {
			String encrypted = CryptoHandler.getInstance().encrypt(queryRequest);
			urlEncoded = URLEncoder.encode(encrypted,"utf-8");
		} catch (Exception e) {
			CrashUtil.log(e);
			errorMsg = LocStringUtil.getErrorAuthFailed(context);
		}
		return new EncryptInfo(urlEncoded, errorMsg);
	}

	// The encrypted Base64 text, not yet URL-encoded; NULL is error
	public static String encryptParam(Context context, Map<String, String> map) {
		return encryptParams(map, context);
	}

	static public String convertUTF8inURL(String url) {
		// Re-decodes a string whose chars are really UTF-8 bytes read as ISO-8859-1
		final char[] chars = url.toCharArray();
		boolean needsConversion = false;

		for (int i = 0; i < chars.length; i++) {
			final char c = chars[i];

			// A char above 0xFF cannot come from byte-per-char decoding, so the text is already
			// real Unicode.
			if ((c & 0x00FF) != c) {
				// not a byte char
				return url;
			}
			// Each lead byte is checked against the continuation bytes (0x80-0xBF) it needs, and a
			// full sequence marks the text for conversion and is skipped. For example, chars 0xC3
			// 0xA9 match the 2-byte case. A lead byte missing its continuations falls through
			// without rejection.
			if (c > 0x7f) {
				// very likely to be utf8
				if (c >= 0xC0 && c <= 0xdf) {
					// 2 bytes (11 bits)
					if (i + 1 < chars.length && chars[i + 1] >= 0x80 && chars[i + 1]  <= 0xbf) {
						needsConversion = true;
						i++;
						continue;
					}
				}
				if (c >= 0xe0 && c <= 0xef) {
					// 3 bytes (16 bits)
					if (i + 2 < chars.length && chars[i + 1] >= 0x80 && chars[i + 1]  <= 0xbf && chars[i + 2] >= 0x80 && chars[i + 2]  <= 0xbf) {
						needsConversion = true;
						i += 2;
						continue;
					}
				}
				if (c >= 0xf0 && c <= 0xf7) {
					// 4 bytes (21 bits)
					if (i + 3 < chars.length && chars[i + 1] >= 0x80 && chars[i + 1]  <= 0xbf && chars[i + 2] >= 0x80 && chars[i + 2]  <= 0xbf && chars[i + 3] >= 0x80 && chars[i + 3]  <= 0xbf) {
						needsConversion = true;
						i += 3;
						continue;
					}
				}
				if (c >= 0x80 && c <= 0xbf) {
					// illegal as first byte
					return url;
				}
				if (c >= 0xf8 && c <= 0xff) {
					// illegal everywhere
					return url;
				}
			}
		}
		if (!needsConversion) {
			// no multi-byte sequences
			return url;
		}
		try {
			// ISO-8859-1 restores one byte per char, and these bytes are reread as UTF-8, so 0xC3
			// 0xA9 becomes "é".
			return new String(url.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			return url;
		}
	}

	public static byte[] SHA256(String text) throws NoSuchAlgorithmException
    {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // getBytes() uses the platform default charset, and the digest is 32 bytes.
        byte[] ret = md.digest(text.getBytes());
        return ret;
    }
}
