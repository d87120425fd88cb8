package com.welrizo.tool;

import android.util.Base64;

import com.welrizo.base.WelrizoUserMSG;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts what the sign-in sends with the key the switch reply gave (WelrizoUserMSG.sec).
 */
public class AlgorithmUtil {

	/**
	 * AES/ECB/PKCS5Padding with the UTF-8 bytes of WelrizoUserMSG.sec as key, Base64 without line
	 * breaks. Returns "" when it cannot encrypt (no key yet).
	 */
	public static String getAESEncode(String text) {
		try {
			SecretKeySpec key = new SecretKeySpec(
					WelrizoUserMSG.sec.getBytes(StandardCharsets.UTF_8), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
