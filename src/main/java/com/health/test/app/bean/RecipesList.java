/*
 * Builds one page of recipes from a server response. It reads the paging numbers, then turns each
 * element of the value array into a Recipes via Recipes.parse(JSONObject). Errors are printed, not
 * thrown, so a non-null, possibly partial list always returns.
 */
package com.health.test.app.bean;

import com.health.test.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecipesList extends Entity {

	private int totalCount;
	private int pageSize;
	/**
	 * Created eagerly so getRecipeslist never returns null, even when parsing fails early.
	 */
	private List<Recipes> recipeslist = new ArrayList<Recipes>();

	public int getTotalCount() {
		return totalCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<Recipes> getRecipeslist() {
		return recipeslist;
	}

	public static RecipesList parse(String resultJson) throws IOException,
			AppException {
		RecipesList list = new RecipesList();
       
		try {
			JSONObject jsonObject = new JSONObject(resultJson);
			// This is the server's total, not the size of recipeslist.
			list.totalCount = jsonObject.getInt("totalCount");
			list.pageSize = jsonObject.getInt("pageSize");
			JSONArray jsonArray = jsonObject.getJSONArray("value");
			for (int i = 0; i < jsonArray.length(); i++) {
				// A failing element ends the loop but keeps earlier ones; a bad third item leaves
				// two entries.
				list.recipeslist.add(Recipes.parse(jsonArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
