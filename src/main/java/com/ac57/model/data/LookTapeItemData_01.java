/*
 * Turns a JSON response into LookTapeItemStyle_01 rows. setJSONData stores the text, and parseJson
 * must be called after it to read the "cont" array.
 */
package com.ac57.model.data;

import com.ac57.model.entity.LookTapeItemStyle_01;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 交易所品种列表数据：解析 kanpan 按交易所返回的品种
 */
public class LookTapeItemData_01 {

	private String json;

	public void setJSONData(String json) {
		this.json = json;
	}

	/**
	 * 键为列表位置 0..n-1
	 */
	public HashMap<Integer, LookTapeItemStyle_01> parseJson() throws JSONException {
		HashMap<Integer, LookTapeItemStyle_01> resultData = new HashMap<Integer, LookTapeItemStyle_01>();
		// A missing key or a non-array "cont" throws JSONException to the caller, and rows already
		// parsed are discarded.
		JSONArray arr = new JSONObject(json).getJSONArray("cont");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject item = arr.getJSONObject(i);
			LookTapeItemStyle_01 lStyle_01 = new LookTapeItemStyle_01();
			lStyle_01.setVid(item.getString("pid"));
			lStyle_01.setStuffName(item.getString("fullname"));
			lStyle_01.setStuffValue(item.getString("code"));
			lStyle_01.setNewCost(item.getString("curprice"));
			lStyle_01.setStartTime(item.getString("time"));
			String gains = item.getString("currentGains");
			// A positive currentGains gets a "+" prefix and every value gets "%": "1.5" becomes
			// "+1.5%", "-0.3" stays "-0.3%", and "0" becomes "0%". A non-numeric value throws
			// NumberFormatException, which is not a JSONException.
			lStyle_01.setUpDownRate((Double.parseDouble(gains) > 0 ? "+" : "") + gains + "%");
			resultData.put(i, lStyle_01);
		}
		return resultData;
	}
}
