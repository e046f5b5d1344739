/*
 * Parses a JSON object whose "data" array holds records into a list of HealthPabulum, with one
 * entry per element in array order.
 */
package com.health.test.app.bean;

import com.health.test.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 营养素  */
public class HealthPabulumList extends Entity{
	private static final long serialVersionUID = 1L;
	private List<HealthPabulum> healthPabulums=new ArrayList<HealthPabulum>();

	public List<HealthPabulum> getHealthPabulums() {
		return healthPabulums;
	}

	public void setHealthPabulums(List<HealthPabulum> healthPabulums) {
		this.healthPabulums = healthPabulums;
	}

	/**
	 * 营养素列表
	 */
	public static HealthPabulumList parse(String dataJsonString)
			throws JSONException, IOException, AppException {
		// Unlike the Guide parsers, nothing is caught here. A missing "data" key or any bad
		// element throws JSONException out of the method, and no partial list is returned; an
		// empty array gives an empty list.
		JSONObject dataJson = new JSONObject(dataJsonString);
		JSONArray dataJsonArray = dataJson.getJSONArray("data");
		HealthPabulumList foodList = new HealthPabulumList();
		for (int i = 0, len = dataJsonArray.length(); i < len; i++) {
			HealthPabulum food = HealthPabulum.parse(dataJsonArray
					.getJSONObject(i));
			foodList.getHealthPabulums().add(food);
		}
		return foodList;
	}
}
