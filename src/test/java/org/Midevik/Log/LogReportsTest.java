/*
 * Checks crash reports end to end. A crash in the running app is recorded and handed on; the next
 * start posts the stored log to the test server's upload path and clears it. An upload that fails
 * or cannot connect leaves the log stored. The default handler and the upload URL property are
 * restored after each test.
 */
package org.Midevik.Log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import gameserver.GameServer;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LogReportsTest {
	private final GameServer server = GameServer.shared();
	private final String upload = "http://127.0.0.1:" + server.port() + "/log/upload";

	private Thread.UncaughtExceptionHandler before;

	@Before
	public void setUp() {
		before = Thread.getDefaultUncaughtExceptionHandler();
		server.reset();
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(before);
		server.reset();
		// Restores the upload URL after failedUploadKeepsTheLog points it at an unreachable port.
		System.setProperty("bug.reports.url", upload);
	}

	private static void startApp() {
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	private static void waitFor(String what, java.util.concurrent.Callable<Boolean> cond) throws Exception {
		// Polls every 50 ms and fails with the given name once 10 s have passed.
		for (long end = System.currentTimeMillis() + 10000; !cond.call(); Thread.sleep(50)) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
		}
	}

	/** A crash in the running app, recorded and then passed on to the handler that was there before. */
	private static void crash() throws Exception {
		final AtomicReference<Throwable> passedOn = new AtomicReference<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.set(e));
		// The handler is set before the start so that start can wrap it. AndroidUtils.Init
		// installs a recorder only when the default handler is not already one, and the recorder
		// then calls the handler it found.
		startApp();
		Thread t = new Thread(() -> {
			throw new IllegalStateException("boom in game");
		});
		t.start();
		// The uncaught handler runs on the dying thread before join returns, so both checks below
		// see its result.
		t.join();
		assertEquals("boom in game", passedOn.get().getMessage());
		assertTrue(LogServices.getInstance().checkHasLog());
	}

	@Test
	public void storedCrashIsPostedAtNextStartAndCleared() throws Exception {
		startApp();
		// the flag the framework checks after onCreate, throwing when the super call is missing
		assertTrue(ReflectionHelpers.<Boolean>getField(Robolectric.buildActivity(LogHandlerActivity.class).create().get(), "mCalled"));
		assertEquals("no log, nothing posted", 0, server.requests("/log/upload").size());

		crash();
		List<LogData> logs = LogServices.getInstance().getLogData();
		assertEquals(1, logs.size());
		assertEquals(LogLevel.Crash, logs.get(0).getLevel());
		assertEquals("com.welrizo.game", logs.get(0).getpakageName());

		startApp();
		// The upload finishes later than the start, so the test waits for the store to empty
		// before counting posts.
		waitFor("store cleared", () -> !LogServices.getInstance().checkHasLog());
		List<Map<String, String>> posted = server.requests("/log/upload");
		assertEquals(1, posted.size());
		String log = posted.get(0).get("Log");
		assertTrue(log, log.contains("boom in game") && log.contains("com.welrizo.game"));
	}

	@Test
	public void failedUploadKeepsTheLog() throws Exception {
		crash();
		server.override("/log/upload", 500, null);
		startApp();
		waitFor("upload tried", () -> server.requests("/log/upload").size() == 1);
		// Gives the failed upload time to finish before checking that the log was kept.
		Thread.sleep(500);
		assertTrue("kept after a server error", LogServices.getInstance().checkHasLog());

		System.setProperty("bug.reports.url", "http://127.0.0.1:1/log/upload");
		// The default callback reports false when it cannot reach the URL.
		assertEquals(false, new LogHasCallbackDefault().Runnable(LogServices.getInstance().getLogData()));
		startApp();
		Thread.sleep(1000);
		assertTrue("kept while unreachable", LogServices.getInstance().checkHasLog());
	}
}
