/*
 * Runs the Retrofit ApiService made by ApiClient against a local FusionStubServer, so each call
 * goes over real HTTP under Robolectric. setUp starts a fresh server for each test and tearDown
 * stops it, so no server state carries from one test to the next. The service methods are suspend
 * functions, so Java calls them through runBlocking, whose lambda passes on the continuation that
 * a compiled suspend function takes as its last argument.
 */
package com.fennoren.fusionsdkandroid.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennoren.fusionsdkandroid.model.ApiResponse;
import com.fennoren.fusionsdkandroid.model.CurrencyResponse;
import com.fennoren.fusionsdkandroid.model.Survey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import fennoren.FusionStubServer;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	private FusionStubServer server;
	private ApiService api;

	@Before
	public void setUp() throws Exception {
		// The server accepts "tok-1". The tests below read "Gems" back as the currency name with
		// that token, and get a 401 with any other token.
		server = FusionStubServer.start(0, "tok-1", "Gems");
		api = ApiClient.INSTANCE.create(server.baseUrl());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void matchesSurveysForTheRespondentsProfile() throws Exception {
		// runBlocking blocks this thread until the suspend call finishes and hands back its
		// Response, so the assertions only run after the reply has arrived.
		Response<CurrencyResponse> settings = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
				(scope, cont) -> api.getCurrencyInfo("tok-1", cont));
		assertEquals("Gems", settings.body().getCurrencyName());

		// The profile map {"gender":"female"} is what filters the surveys, and the respondent id
		// "user-7" comes back both in the body and in the entry link.
		Response<ApiResponse> match = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
				(scope, cont) -> api.getData("tok-1", "user-7", "en_US", true, true, "m-7", null, true,
						Collections.singletonMap("gender", "female"), cont));
		ApiResponse body = match.body();
		assertEquals("user-7", body.getRespondentId());
		// fs-1003 asks for a male respondent and drops out; both others match fully, the higher cpi first.
		assertEquals(2, body.getSurveys().size());
		Survey first = body.getSurveys().get(0);
		assertEquals("fs-1002", first.getSurveyId());
		assertEquals("full", first.getFullOrPartialMatch());
		assertEquals(5, first.getStars());
		assertEquals(2.40, first.getCpi(), 0.001);
		// The entry link carries the respondent id as a query parameter, so each respondent gets a
		// link of their own.
		assertTrue(first.getEntryLink().contains("respondentId=user-7"));
		assertEquals("fs-1001", body.getSurveys().get(1).getSurveyId());
	}

	@Test
	public void wrongTokenComesBackAsAStatusNotAnException() throws Exception {
		Response<CurrencyResponse> settings = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
				(scope, cont) -> api.getCurrencyInfo("other", cont));
		// Retrofit returns a non-2xx reply as a Response with its status code and a null body
		// rather than throwing, which is what this test holds.
		assertEquals(401, settings.code());
		assertNull(settings.body());
	}
}
