/*
 * Runs device lookups through Devices against a Robolectric app, then checks the keychain across
 * two activity starts. Memory and storage are fed through shadows, so the expected MB figures are
 * fixed. Unknown keys and unset uuids give "-1".
 */
package org.Midevik.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

	@Test
	public void answersGivenAndNewKeysFromTheRunningApp() {
		AppActivity act = Robolectric.buildActivity(AppActivity.class).setup().get();
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// This is 3072 MB in bytes; the test expects storage.memory.total to be this figure in
		// whole MB.
		mi.totalMem = 3072L * 1024 * 1024;
		shadowOf((ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
		// 4096-byte blocks: 262144 in all, 131072 available
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 131072, 131072);

		assertEquals("android", Devices.getValue("system.name"));
		assertEquals("1.0", Devices.getValue("app_version_name"));
		assertEquals("1.0", Devices.getValue("application.version_name"));
		assertEquals("com.welrizo.game", Devices.getValue("application.id"));
		assertEquals("3072", Devices.getValue("storage.memory.total"));
		// 262144 × 4096 bytes is 1024 MB and 131072 × 4096 bytes is 512 MB, which gives the size
		// and free values checked here.
		assertEquals("1024", Devices.getValue("storage.disk.size"));
		assertEquals("512", Devices.getValue("storage.disk.free"));
		assertTrue(Devices.getValue("get_device_screensize").matches("\\d+x\\d+"));
		assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), Devices.getValue("cpu_core"));
		long now = System.currentTimeMillis() / 1000;
		// Allows 5 seconds between the lookup and this clock reading, since the lookup gives whole
		// seconds taken at that moment.
		assertTrue(Math.abs(Long.parseLong(Devices.getValue("time")) - now) < 5);
		assertEquals("-1", Devices.getValue("no.such.key"));

		// no card mounted gives "-1"; a mounted one its size
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("-1", Devices.getValue("storage.card.size"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 65536, 512, 256);
		// The card has 65536 blocks with 256 available. 65536 × 4096 bytes is 256 MB in all, and
		// 256 × 4096 bytes is 1 MB free.
		assertEquals("256", Devices.getValue("storage.card.size"));
		assertEquals("1", Devices.getValue("storage.card.free"));
	}

	@Test
	public void keychainKeepsIdsAcrossStarts() {
		ActivityController<AppActivity> first = Robolectric.buildActivity(AppActivity.class).setup();
		assertEquals(0, Devices.setKeychain("uuid-1", "player-42"));
		// The id set before the first activity is destroyed must still be read back after a fresh
		// start.
		first.pause().stop().destroy();

		Robolectric.buildActivity(AppActivity.class).setup();
		assertEquals("player-42", Devices.getKeychian("uuid-1"));
		assertEquals("-1", Devices.getKeychian("uuid-never-set"));
	}
}
