/*
 * Parses a paged JSON reply into DailyBasics items plus the server's totalCount and pageSize,
 * reading each element of the "value" array with DailyBasics.parse(JSONObject).
 */
package com.health.test.app.bean;

import com.health.test.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 健康资讯列表实体类
 */
public class DailyBasicsList extends Entity {

	private int totalCount;// 总数目数量
	private int pageSize;
	private List<DailyBasics> dailyBasicslist = new ArrayList<DailyBasics>();
	public int getTotalCount() {
		return totalCount;
	}

 
	public int getPageSize() {
		return pageSize;
	}
 

	 

	public List<DailyBasics> getDailyBasicslist() {
		return dailyBasicslist;
	}

	public static DailyBasicsList parse(String resultJson) throws IOException,
			AppException {
		DailyBasicsList list = new DailyBasicsList();
		try {
			JSONObject jsonObject = new JSONObject(resultJson);
			// totalCount is the server's total, not the size of dailyBasicslist.
			list.totalCount = jsonObject.getInt("totalCount");
			list.pageSize =  jsonObject.getInt("pageSize");
			JSONArray jsonArray = jsonObject.getJSONArray("value");
			for (int i = 0; i < jsonArray.length(); i++) {
				 list.dailyBasicslist.add(DailyBasics
						.parse(jsonArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			// Any error is only printed, so the result is never null: a missing "totalCount" gives
			// an empty list with both counts 0, and a bad fifth element keeps the first four.
			e.printStackTrace();
		}
		return list;
	}
}
