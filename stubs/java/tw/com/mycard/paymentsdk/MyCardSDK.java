package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

import tw.com.mycard.paymentsdk.baseLib.Config;

/**
 * Stand-in for the MyCard pay SDK (tw.com.mycard.paymentsdk.MyCardSDK). It shows no pay screen and
 * takes no money: the activity's onActivityResult gets request code 9999, RESULT_OK and a result
 * that is not paid (returnCode 1, payResult 0), unless a test has called setPaid(true).
 */
public class MyCardSDK {
	private static boolean paid = false;
	private final Activity activity;

	public MyCardSDK(Activity activity) {
		this.activity = activity;
	}

	/** For tests only: whether later payments answer paid (payResult 3). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void StartPayActivityForResult(boolean sandBoxMode, String authCode) {
		final Intent data = new Intent();
		data.putExtra(Config.PaySDK_Result, "{\"returnCode\":\"1\",\"payResult\":\"" + (paid ? "3" : "0")
				+ "\",\"authCode\":\"" + authCode + "\"}");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
							Intent.class);
					m.setAccessible(true);
					m.invoke(activity, 9999, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
