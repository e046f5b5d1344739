/*
 * Parses a paged JSON reply into Care items plus the server's totalCount and pageSize. Each
 * element of the "value" array is parsed in order with Care.parse(JSONObject).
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
public class CareList extends Entity {

	private int totalCount;// 总数目数量
	private int pageSize;
	private List< Care> carelist = new ArrayList< Care>();
	public int getTotalCount() {
		return totalCount;
	}

 
	public int getPageSize() {
		return pageSize;
	}
 

	 

	public List< Care> getCarelist() {
		return carelist;
	}

	public static CareList parse(String resultJson) throws IOException,
			AppException {
		CareList list = new CareList();
		try {
			JSONObject jsonObject = new JSONObject(resultJson);
			// totalCount is the server's total, not the size of carelist, which holds one page at
			// most.
			list.totalCount = jsonObject.getInt("totalCount");
			list.pageSize =  jsonObject.getInt("pageSize");
			JSONArray jsonArray = jsonObject.getJSONArray("value");
			for (int i = 0; i < jsonArray.length(); i++) {
				 list.carelist.add(Care
						.parse(jsonArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			// Errors are only printed, so a bad reply still returns a list holding whatever was
			// parsed before the failure: if the third element lacks "week", the first two are
			// kept.
			e.printStackTrace();
		}
		return list;
	}
}
