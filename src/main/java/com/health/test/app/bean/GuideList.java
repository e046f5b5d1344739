/*
 * Parses one page of guides from JSON text that holds totalCount, pageSize and a "value" array,
 * converting each array element with Guide.parse(JSONObject) in array order.
 */
package com.health.test.app.bean;

import com.health.test.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideList extends Entity {
    
    private static final long serialVersionUID = 1L;
    
    private int totalCount;
    private int pageSize;
    private List<Guide> guidelist=new ArrayList<Guide>();

	public int getTotalCount() {
		return totalCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<Guide> getGuidelist() {
		return guidelist;
	}

	 
	 
	 
	public static GuideList parse(String resultJson) throws IOException, AppException {
		GuideList list = new GuideList();
		JSONObject jsonObject;
		// Failures are printed, not thrown, and the list is still returned with whatever was read
		// before the failure: if element 2 of the array lacks "smalltile", the result keeps both
		// counts and elements 0 and 1.
		try {
			jsonObject = new JSONObject(resultJson);
			list.totalCount=jsonObject.getInt("totalCount");
			list.pageSize=jsonObject.getInt("pageSize");
			JSONArray jsonArray = jsonObject.getJSONArray("value");
			for (int i = 0; i < jsonArray.length(); i++) {
				list.getGuidelist().add(Guide.parse(jsonArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
	 
}
