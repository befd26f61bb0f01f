/*
 * Tests for CSyncApi's XML ad-sync call and CXMLApiParams. send() builds a request with a function
 * and a user_id, passes a listener that stores the result, and waits until that listener has run.
 * The first test runs send() against Host.backend() for a known path and a missing path. The
 * second test checks toXml escaping and how parsorRes reads result, err_code, error and other
 * elements.
 */
package com.brabelor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.Host;
import com.brabelor.http.task.CXMLApiParams;

import org.apache.http.entity.StringEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad-sync XML client against the backend stand-in, and its request and reply format. */
@RunWith(RobolectricTestRunner.class)
public class SyncApiTest {

	static CXMLApiParams send(String function) {
		CXMLApiParams params = new CXMLApiParams();
		params.mFunction = function;
		// The value holds <, & and >, which toXml must escape as the second test shows.
		params.setParameter("user_id", "6<&>");
		// A one-element array because the lambda can only capture effectively final locals, yet
		// must hand the result out.
		CXMLApiParams[] reply = new CXMLApiParams[1];
		CSyncApi.send_get_xml_data(RuntimeEnvironment.getApplication(), result -> reply[0] = result, params);
		// Blocks until the listener has run. A failed call must still call it, or this wait never
		// ends.
		Host.waitFor(() -> reply[0] != null);
		return reply[0];
	}

	@Test
	public void sendGetXmlDataPostsToTheFunctionPathAndHandsBackTheReply() throws Exception {
		Host.backend();
		// the server answers true only for an app_started request posted to its path
		CXMLApiParams started = send(CSyncApi.API_APP_STARTED);
		assertTrue(started.isSuccess());
		assertEquals(0, started.mErrorCode);
		// a path the server lacks: no XML reply, the listener still hears of the failure
		CXMLApiParams missing = send(CSyncApi.API_ACTION_COMPLETED);
		// mErrorMsg set with isSuccess false shows the failure arrives through the same listener.
		assertFalse(missing.isSuccess());
		assertNotNull(missing.mErrorMsg);
	}

	@Test
	public void paramsEscapeValuesAndReadTheApiValueReply() throws Exception {
		CXMLApiParams params = new CXMLApiParams();
		params.mFunction = CSyncApi.API_GET_POINT;
		params.setParameter("name", "a<b&c>d");
		// Each of <, & and > in the value becomes its entity, and the function is written as the
		// first child of api_value.
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><api_value><function>get_point</function>"
				+ "<name>a&lt;b&amp;c&gt;d</name></api_value>", params.toXml());

		// The error text's &amp; is decoded to "&", and " 30 " is trimmed by result_string_trim.
		// The <after> element outside api_value is not read, so result_string gives null.
		params.parsorRes(new StringEntity("<?xml version=\"1.0\" encoding=\"utf-8\"?><api_value><result>false</result>"
				+ "<err_code>12</err_code><error>no &amp; point</error><point> 30 </point></api_value><after>x</after>", "UTF-8"));
		assertFalse(params.isSuccess());
		assertEquals(12, params.mErrorCode);
		assertEquals("no & point", params.mErrorMsg);
		assertEquals("30", params.result_string_trim("point"));
		assertEquals(null, params.result_string("after"));

		// With no XML declaration and a padded " true ", the result still counts as success.
		params.parsorRes(new StringEntity("<api_value><result> true </result></api_value>", "UTF-8"));
		assertTrue(params.isSuccess());
	}
}
