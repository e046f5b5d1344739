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

	private int blogsCount;// 总数目数量
	private int pageSize;
	private List< Care> bloglist = new ArrayList< Care>();
	public int getBlogsCount() {
		return blogsCount;
	}

 
	public int getPageSize() {
		return pageSize;
	}
 

	 

	public List< Care> getBloglist() {
		return bloglist;
	}

	/**
	 * Never returns null. On a parse failure it keeps the items parsed so far, and any count not
	 * yet read stays 0.
	 */
	public static CareList parse(String resultJson) throws IOException,
			AppException {
		CareList bloglist = new CareList();
		try {
			JSONObject jsonObject = new JSONObject(resultJson);
			// blogsCount is the server's total, not the size of bloglist, which holds one page at
			// most.
			bloglist.blogsCount = jsonObject.getInt("totalCount");
			bloglist.pageSize =  jsonObject.getInt("pageSize");
			JSONArray jsonArray = jsonObject.getJSONArray("value");
			for (int i = 0; i < jsonArray.length(); i++) {
				 bloglist.bloglist.add(Care
						.parse(jsonArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bloglist;
	}
}
