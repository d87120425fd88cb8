package tw.com.mycard.paymentsdk.baseLib;

/**
 * Stand-in for the MyCard pay SDK's settings (tw.com.mycard.paymentsdk.baseLib.Config): the name
 * of the result extra, a JSON text with returnCode and payResult.
 */
public class Config {
	public static final String PaySDK_Result = "PaySDK_Result";
}
