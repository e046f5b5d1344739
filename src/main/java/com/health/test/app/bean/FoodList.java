/*
 * Turns three JSON reply shapes into lists of Food: parse takes a bare array of categories,
 * parseFoodItem takes a "data" array of foods with nutrients, and parseSuggestFoodItem takes a
 * "data" array holding only ids and names. None of them catches exceptions, so a bad reply throws
 * JSONException to the caller instead of returning a partial list.
 */
package com.health.test.app.bean;

import com.health.test.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodList extends Entity {
	private int totalCount;// 总数目数量
	private int pageSize;
	/**
	 * No parse method sets isFromCache, totalCount or pageSize. They keep false, 0 and 0 unless a
	 * setter is called.
	 */
	private boolean isFromCache=false;
	private List<Food> foodlist = new ArrayList<Food>();
	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isFromCache() {
		return isFromCache;
	}

	public void setFromCache(boolean isFromCache) {
		this.isFromCache = isFromCache;
	}

	public List<Food> getFoodlist() {
		return foodlist;
	}

	 

	/**
	 * 把json数据转换为foodList对象
	 *
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 * @throws AppException
	 */
	public static FoodList parse(String dataJsonString) throws JSONException,
			IOException, AppException {
		JSONArray jsonArray = new JSONArray(dataJsonString);
		Food food = null;
		FoodList foodList = new FoodList();
		
		// the entry with id 1 is skipped
		for (int i = 0; i < jsonArray.length(); i++) {
			// getLong throws if an element lacks "id", which ends the whole parse; elements with
			// other ids keep their array order.
			if (jsonArray.getJSONObject(i).getLong("id") != 1) {
				 food = Food.parseFood( jsonArray.getJSONObject(i));
				 foodList.getFoodlist().add(food);
			}
		}
		
		return foodList;
	}

	public static FoodList parseFoodItem(String dataJsonString)
			throws JSONException, IOException, AppException {
		// The reply must be an object whose "data" key holds an array; an empty array yields an
		// empty list, not null.
		JSONArray jsonArray = new JSONObject(dataJsonString)
				.getJSONArray("data");
		int length = jsonArray.length();
		Food food = null;
		FoodList foodList = new FoodList();
		for (int i = 0; i < length; i++) {
			food = Food.parseFoodItem(jsonArray.getJSONObject(i));
			foodList.getFoodlist().add(food);
		}
		return foodList;
	}

	
	public static FoodList parseSuggestFoodItem(String dataJsonString)
			throws JSONException, IOException, AppException {
		// Same shape as parseFoodItem, but each element is built with Food.parseSuggestFoodItem,
		// so only id and name are filled.
		JSONArray jsonArray = new JSONObject(dataJsonString)
				.getJSONArray("data");
		int length = jsonArray.length();
		Food food = null;
		FoodList foodList = new FoodList();
		for (int i = 0; i < length; i++) {
			food = Food.parseSuggestFoodItem(jsonArray.getJSONObject(i));
			foodList.getFoodlist().add(food);
		}
		return foodList;
	}
}
