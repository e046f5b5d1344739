package com.health.test.app.bean;

import com.health.test.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NewsList  extends Entity {
    
	private static final long serialVersionUID = 1L;
	private int totalCount;
    private int pageSize;
    /**
     * Defaults to false, and parse never changes it.
     */
    private boolean isFromCache=false;
    private List<News> newslist=new ArrayList<News>();
     
    
    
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
	public List<News> getNewslist() {
		return newslist;
	}
	/**
	 * This takes the bare array, not a wrapping object, so totalCount, pageSize and isFromCache
	 * keep their defaults unless set through setters. One bad element throws, and no partial list
	 * is returned.
	 */
	public static NewsList parse(JSONArray dataJson) throws  JSONException, IOException, AppException {
		NewsList newslist=new NewsList();
		for (int i = 0,len =dataJson.length(); i < len; i++) {
	        News news =News.parse(dataJson.getJSONObject(i));
	        newslist.getNewslist().add(news);
	    }
		return newslist;
	}
}
