package com.welrizo.tool;

import static org.junit.Assert.assertEquals;

import com.welrizo.entity.GoodsModel;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest {

	@Test
	public void readsItemsOf003Reply() throws Exception {
		List<GoodsModel> list = JSONUtils.getGoodsModel("{\"code\":\"003\",\"msg\":\"ok\",\"data\":["
				+ "{\"itemCode\":\"c_100\",\"lpoint\":\"100\",\"amount\":\"50\",\"currency\":\"THB\","
				+ "\"paymentType\":\"c\",\"desc\":\"100 LPoint\"},{\"itemCode\":\"c_300\",\"lpoint\":300,"
				+ "\"amount\":\"150\",\"currency\":\"THB\",\"paymentType\":\"c\",\"desc\":\"300 LPoint\"}]}");
		assertEquals(2, list.size());
		GoodsModel g = list.get(1);
		assertEquals("300", g.getLpoint());
		assertEquals("c_300", g.getItemCode());
		assertEquals("150", g.getAmount());
		assertEquals("THB", g.getCurrency());
		assertEquals("c", g.getPaymentType());
		assertEquals("300 LPoint", g.getDesc());
	}

	@Test
	public void missingOrNullValueIsEmpty() throws Exception {
		assertEquals("", JSONUtils.getString(new JSONObject("{\"sec\":null}"), "sec"));
		assertEquals("", JSONUtils.getString("{}", "code"));
		assertEquals("", JSONUtils.getString("<html>", "code"));
	}
}
