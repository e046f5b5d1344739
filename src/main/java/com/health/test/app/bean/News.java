/*
 * Holds one item with an id, name, url and text body, plus size, cycle, type and position fields,
 * and builds it from a parsed JSON object. Parsing fills only id, name, url and body. Every other
 * field is a wrapper type, so it stays null until its setter is called, and readers must check for
 * null before unboxing.
 */
package com.health.test.app.bean;

import com.health.test.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class News extends Entity {
	private static final long serialVersionUID = 1L;
	public static final String POSITION_TOP = "top";
	public static final String POSITION_BOTTOM = "bottom";
	private String name;
	private Long adid;
	private Long width;
	private Long height;
	private String url;
	private String body;
	private Long cyctf;
	private Long cycspeed;
	private Long cycdic;
	private Long type;
	private String position;
	/**
	 * The parser sets id through this method, passing the long from getLong boxed as a Long.
	 */
	public void setId(Long id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Long getAdid() {
		return adid;
	}
	public void setAdid(Long adid) {
		this.adid = adid;
	}
	public Long getWidth() {
		return width;
	}
 
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setWidth(Long width) {
		this.width = width;
	}
	public Long getHeight() {
		return height;
	}
	public void setHeight(Long height) {
		this.height = height;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Long getCyctf() {
		return cyctf;
	}
	public void setCyctf(Long cyctf) {
		this.cyctf = cyctf;
	}
	public Long getCycspeed() {
		return cycspeed;
	}
	public void setCycspeed(Long cycspeed) {
		this.cycspeed = cycspeed;
	}
	public Long getCycdic() {
		return cycdic;
	}
	public void setCycdic(Long cycdic) {
		this.cycdic = cycdic;
	}
	public Long getType() {
		return type;
	}
	public void setType(Long type) {
		this.type = type;
	}
	
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	/**
	 * The JSON key "description" is stored as body. If the id, name, url or description key is
	 * missing, getLong or getString throws JSONException, so the caller gets no News at all.
	 */
	public static News parse(JSONObject dataJson) throws IOException, AppException, JSONException {
		 News news=new News();
		 news.setId(dataJson.getLong("id"));
		 news.setName(dataJson.getString("name"));
		 news.setUrl(dataJson.getString("url"));
		 news.setBody(dataJson.getString("description"));
		return news;
	}
    
}
