/*
 * Checks that request parameters encrypted by CryptUtil decrypt back to the joined query text they
 * were built from, and that input which is not cipher text decrypts to null.
 */
package com.belrolio.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CryptUtilTest {
	@Test
	public void requestParamsComeBackFromTheirEncryption() {
		Context context = RuntimeEnvironment.getApplication();
		Map<String, String> params = new LinkedHashMap<>();
		params.put("email", "ann+1@example.com");
		params.put("note", "é ü");
		// A null value becomes an empty one, which gives the trailing empty= in the expected text.
		params.put("empty", null);
		CryptUtil.EncryptObject enc = CryptUtil.encryptParam2(params, context);
		assertNull(enc.errorMsg);
		// The plus sign, accented letters and space come back unescaped, so the joined text is not
		// URL-encoded.
		assertEquals("email=ann+1@example.com&note=é ü&empty=", CryptUtil.decryptResponse(enc.dataEncodedStr));
		assertNull(CryptUtil.decryptResponse("not%20base64%20cipher"));
	}
}
