package com.health.test.app.bean;

import com.health.test.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecipesList extends Entity {

	private int blogsCount;
	private int pageSize;
	private List<Recipes> bloglist = new ArrayList<Recipes>();

	public int getBlogsCount() {
		return blogsCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<Recipes> getBloglist() {
		return bloglist;
	}

	public static RecipesList parse(String resultJson) throws IOException,
			AppException {
		// Never returns null. On any failure the list comes back partly filled: the counts are set
		// before the error, and items before the first bad element are kept.
		RecipesList bloglist = new RecipesList();
       
		try {
			JSONObject jsonObject = new JSONObject(resultJson);
			// This is the server's total, not the size of bloglist.
			bloglist.blogsCount = jsonObject.getInt("totalCount");
			bloglist.pageSize = jsonObject.getInt("pageSize");
			JSONArray jsonArray = jsonObject.getJSONArray("value");
			for (int i = 0; i < jsonArray.length(); i++) {
				bloglist.bloglist.add(Recipes.parse(jsonArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bloglist;
	}
}
