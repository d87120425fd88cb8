/*
 * Checks the saved-account order and deletion through the async API. Each check waits for its
 * answer, because queries run on the helper's worker thread and their answers come on the main
 * looper.
 */
package com.welrizo.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;

import com.welrizo.entity.NamePwd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SdCardDBHelperTest {

	private List<String> all(SdCardDBHelper helper) throws Exception {
		final List<String> names = new ArrayList<String>();
		final List<NamePwd>[] got = new List[1];
		helper.getAllAccountInfoAsync(list -> got[0] = list);
		// The helper's single worker runs tasks in order, so this query sees every save and delete
		// queued before it. Its answer is posted to the main looper, which this loop idles every
		// 20 ms for up to 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (got[0] == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		for (NamePwd n : got[0]) {
			names.add(n.getName() + "/" + n.getPwd());
		}
		return names;
	}

	@Test
	public void newestUsedFirstAndDelete() throws Exception {
		SdCardDBHelper helper = SdCardDBHelper.getInstance(RuntimeEnvironment.getApplication());
		helper.saveAccountInfoAsync("dbuser_a", "pwd_a1");
		helper.saveAccountInfoAsync("dbuser_b", "pwd_b");
		// Saving dbuser_a again replaces its row with a new, highest rowid. The list then reads
		// a/pwd_a2 before b/pwd_b, and the old password is gone.
		helper.saveAccountInfoAsync("dbuser_a", "pwd_a2");
		List<String> names = all(helper);
		assertEquals("dbuser_a/pwd_a2", names.get(0));
		assertEquals("dbuser_b/pwd_b", names.get(1));
		assertFalse(names.contains("dbuser_a/pwd_a1"));

		helper.deleteAccountInfoAsync("dbuser_a");
		names = all(helper);
		assertEquals("dbuser_b/pwd_b", names.get(0));
		assertFalse(names.contains("dbuser_a/pwd_a2"));
	}
}
