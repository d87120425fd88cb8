/*
 * Checks that ParseConfig reads the packaged Firebase settings and applies the URL config it
 * downloads from the shared GameServer to LP_Host and LP_URL. The download cases cover resuming a
 * partial file from a saved offset and trimming a longer stale file. parseAndWait resets the
 * hosts, starts parsing, and polls until the login address reaches the expected value. The finally
 * block restores the default hosts and resets the server.
 */
package com.welrizo.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welrizo.base.RenvoTroMSG;
import com.welrizo.tool.LP_Host;
import com.welrizo.tool.LP_URL;

import gameserver.GameServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// A plain Application, so no config download from the app's own start runs beside the test's.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigTest {

	@Test
	public void resolveReadsTheShippedFirebaseSettings() {
		// resolve returns the Firebase fields and also sets the Google client id, which is checked
		// last.
		Map<String, String> map = ParseConfig.resolve(RuntimeEnvironment.getApplication());
		assertEquals("welrizo-game", map.get("ProjectId"));
		assertEquals("1:100000000001:android:0000000000000001", map.get("ApplicationId"));
		assertEquals("welrizo-game-api-key", map.get("ApiKey"));
		assertEquals("100000000001-web.apps.googleusercontent.com", RenvoTroMSG.gplus_client_id);
	}

	private static void parseAndWait(String loginUrl) throws Exception {
		// Hosts go back to the default before each parse, so the wait below ends only once the
		// downloaded config is applied.
		LP_Host.loginHost = LP_Host.payHost = LP_Host.DEFAULT_HOST;
		LP_URL.refresh();
		ParseConfig.parseXMl(RuntimeEnvironment.getApplication());
		// Polls every 50 ms for up to 10000 ms until the login URL equals the expected one.
		for (long end = System.currentTimeMillis() + 10000; !loginUrl.equals(LP_URL.welrizo_login); Thread.sleep(50)) {
			assertTrue("timed out: " + LP_URL.welrizo_login, System.currentTimeMillis() < end);
		}
		Thread.sleep(100); // refresh() sets the other addresses just after
	}

	@Test
	public void hostsFromServerConfigReachTheNextAddresses() throws Exception {
		GameServer server = GameServer.shared();
		// Expected addresses are cfg plus a host segment and a path, e.g. login plus mobile/login.
		String cfg = "http://127.0.0.1:" + server.port() + "/cfg/";
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		try {
			parseAndWait(cfg + "login/mobile/login");
			assertEquals(cfg + "pay/pay/channelitem", LP_URL.welrizo_getchannelitem);
			assertEquals(cfg + "analyze", LP_Host.analyzeHost);

			// an interrupted download: the part on disk (its login host altered) stays, the rest is asked for
			File xml = new File(dir, "urlconfig.xml");
			String all = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
			// n is the offset just past the /> closing the element after type="login"; the file is
			// cut there and n is saved in tempurlconfig.xml as the resume point.
			int n = all.indexOf("/>", all.indexOf("type=\"login\"")) + 2;
			Files.write(xml.toPath(), all.substring(0, n).replace("/cfg/login", "/cfg/LOGIN").getBytes(StandardCharsets.UTF_8));
			Files.write(new File(dir, "tempurlconfig.xml").toPath(), String.valueOf(n).getBytes(StandardCharsets.UTF_8));
			server.reset();
			// The login address now comes from the altered part kept on disk, while pay still
			// comes from the fetched remainder.
			parseAndWait(cfg + "LOGIN/mobile/login");
			assertEquals(cfg + "pay/pay/channelitem", LP_URL.welrizo_getchannelitem);
			// The second config request asks for the rest, e.g. n=120 in a 500-character file
			// gives bytes=120-499, and the offset file is gone afterwards.
			assertEquals("bytes=" + n + "-" + (all.length() - 1), server.requests("/config/urlconfig.xml").get(1).get("_range"));
			assertFalse(new File(dir, "tempurlconfig.xml").exists());

			// the next download starts at 0 again, and an older, longer file loses its tail
			Files.write(xml.toPath(), (all + "older tail").getBytes(StandardCharsets.UTF_8));
			// With no offset file the download starts from 0, and the file ends exactly equal to
			// the served content, with the extra tail gone.
			parseAndWait(cfg + "login/mobile/login");
			assertEquals(all, new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8));
		} finally {
			LP_Host.loginHost = LP_Host.payHost = LP_Host.DEFAULT_HOST;
			LP_URL.refresh();
			server.reset();
		}
	}
}
