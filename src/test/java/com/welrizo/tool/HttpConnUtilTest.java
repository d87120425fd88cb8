/*
 * Checks HttpConnUtil.post against the shared GameServer. A form value with a space, &, = and a
 * non-ASCII letter must arrive intact. A 200 reply must reach onResponse, and a 500 reply must
 * reach onFailure with its body.
 */
package com.welrizo.tool;

import static org.junit.Assert.assertEquals;

import gameserver.GameServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HttpConnUtilTest {
	private final GameServer server = GameServer.shared();

	@After
	public void tearDown() {
		server.reset();
	}

	/**
	 * Records which callback ran, tagged ok or failure, polling the main looper every 20 ms for up
	 * to ten seconds; it returns null if neither ran in time.
	 */
	private String post(Map<String, String> map) throws Exception {
		final String[] got = new String[1];
		HttpConnUtil.post(LP_URL.welrizo_facebook, map, new HttpConnUtil.OnListener() {
			public void onResponse(String response) {
				got[0] = "ok " + response;
			}

			public void onFailure(String response) {
				got[0] = "failure " + response;
			}
		});
		long end = System.currentTimeMillis() + 10000;
		while (got[0] == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		return got[0];
	}

	@Test
	public void postsFormAndAnswersByStatus() throws Exception {
		server.reset();
		server.override("/mobile/facebook", 200, "{\"code\":\"x\"}");
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", "tok &=ü");
		assertEquals("ok {\"code\":\"x\"}", post(map));
		assertEquals("tok &=ü", server.requests("/mobile/facebook").get(0).get("access_token"));

		server.override("/mobile/facebook", 500, "down");
		assertEquals("failure down", post(map));
	}
}
