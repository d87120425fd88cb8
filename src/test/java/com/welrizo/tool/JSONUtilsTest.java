/*
 * Checks that JSONUtils.getString yields an empty string for a JSON null, a missing key, and text
 * that is not JSON.
 */
package com.welrizo.tool;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest {

	@Test
	public void missingOrNullValueIsEmpty() throws Exception {
		assertEquals("", JSONUtils.getString(new JSONObject("{\"sec\":null}"), "sec"));
		assertEquals("", JSONUtils.getString("{}", "code"));
		assertEquals("", JSONUtils.getString("<html>", "code"));
	}
}
