package com.welrizo.tool;

import static org.junit.Assert.assertEquals;

import com.welrizo.base.WelrizoUserMSG;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlgorithmUtilTest {

	@Test
	public void decryptsWithSecBackToText() throws Exception {
		WelrizoUserMSG.sec = "0123456789abcdef";
		String text = "a long password, longer than one AES block";
		String enc = AlgorithmUtil.getAESEncode(text);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
				WelrizoUserMSG.sec.getBytes(StandardCharsets.UTF_8), "AES"));
		// the basic decoder refuses line breaks
		assertEquals(text, new String(cipher.doFinal(Base64.getDecoder().decode(enc)),
				StandardCharsets.UTF_8));
	}
}
