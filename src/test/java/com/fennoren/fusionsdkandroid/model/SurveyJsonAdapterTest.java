/*
 * Checks the Moshi adapters for ApiResponse and Survey. Unknown JSON names are skipped, and a
 * value read from JSON survives being written and read again. A null or absent required field
 * throws JsonDataException, and its message names the field.
 */
package com.fennoren.fusionsdkandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurveyJsonAdapterTest {
	/**
	 * The object is left open on purpose: each test closes it with "}" or first appends an extra
	 * field.
	 */
	private static final String SURVEY = "{\"surveyId\":\"s1\",\"cpi\":1.5,\"score\":0.5,\"ir\":40,\"estimatedLoi\":12,"
			+ "\"fullOrPartialMatch\":\"partial\",\"entryLink\":\"http://x/e\",\"stars\":3";

	private final Moshi moshi = new Moshi.Builder().add(new KotlinJsonAdapterFactory()).build();

	@Test
	public void readsTheHandWrittenAdaptersAndSkipsUnknownNames() throws Exception {
		JsonAdapter<ApiResponse> adapter = moshi.adapter(ApiResponse.class);
		ApiResponse r = adapter.fromJson("{\"extra\":[1,2],\"respondentId\":\"r\",\"surveys\":[" + SURVEY + ",\"new\":true}]}");
		// This assertion requires Survey to be read by a generated adapter, whose toString begins
		// "GeneratedJsonAdapter(Survey)", even though the reflective factory is registered.
		assertTrue(moshi.adapter(Survey.class).toString().startsWith("GeneratedJsonAdapter(Survey)"));
		// Survey is compared by value, so this passes only if "extra" and "new":true were skipped
		// and every known field landed in place.
		assertEquals(new Survey("s1", 1.5, 0.5, 40, 12, "partial", "http://x/e", 3), r.getSurveys().get(0));
		// Writing r and reading it back must give an equal ApiResponse.
		assertEquals(r, adapter.fromJson(adapter.toJson(r)));
	}

	@Test
	public void nullAndMissingFieldsFail() throws Exception {
		JsonAdapter<Survey> adapter = moshi.adapter(Survey.class);
		try {
			// A present but null entryLink fails with a message that gives both the field name and
			// its JSON path, $.entryLink.
			adapter.fromJson(SURVEY.replace("\"entryLink\":\"http://x/e\"", "\"entryLink\":null") + "}");
			fail();
		} catch (JsonDataException e) {
			assertTrue(e.getMessage(), e.getMessage().equals("Non-null value 'entryLink' was null at $.entryLink"));
		}
		try {
			// Dropping stars entirely gives a different error, "Required value 'stars' missing",
			// so null and absent values are reported apart.
			adapter.fromJson(SURVEY.replace(",\"stars\":3", "") + "}");
			fail();
		} catch (JsonDataException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Required value 'stars' missing"));
		}
	}
}
