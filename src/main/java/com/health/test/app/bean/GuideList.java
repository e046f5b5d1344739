package com.health.test.app.bean;

import com.health.test.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideList extends Entity {
    
    private static final long serialVersionUID = 1L;
    
    private int blogsCount;
    private int pageSize;
    private List<Guide> bloglist=new ArrayList<Guide>();

	public int getBlogsCount() {
		return blogsCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<Guide> getBloglist() {
		return bloglist;
	}

	 
	 
	 
	/**
	 * Errors are printed, not rethrown, and the partly filled list is returned. Guides parsed
	 * before a failing element are kept. Counts read before the failure keep their values, and
	 * later ones stay 0.
	 */
	public static GuideList parse(String resultJson) throws IOException, AppException {
		GuideList bloglist = new GuideList();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(resultJson);
			bloglist.blogsCount=jsonObject.getInt("totalCount");
			bloglist.pageSize=jsonObject.getInt("pageSize");
			JSONArray jsonArray = jsonObject.getJSONArray("value");
			// Guides are appended in array order.
			for (int i = 0; i < jsonArray.length(); i++) {
				bloglist.getBloglist().add(Guide.parse(jsonArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bloglist;
	}
	 
}
