/*
 * Holds one guide entry and builds it from JSON text or from an already parsed object. The string
 * form wraps the object form and turns any failure into a null result. Parsing fills only id,
 * dietClass, dietName and shortContent; dateTime and weekDay stay null until their setters are
 * called.
 */
package com.health.test.app.bean;

import com.health.test.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Guide extends Entity {
    
	public final static int MOTHER = 1;
	public final static int PREGNANT = 2;
	public final static int PUERPERA = 3;
	
	private static final long serialVersionUID = 1L;
	private String dateTime;
	private String dietClass;
	private String dietName;
	private String shortContent;
	private String weekDay;
	 
	 
	public String getWeekDay() {
		return weekDay;
	}
	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public String getDietClass() {
		return dietClass;
	}
	public void setDietClass(String dietClass) {
		this.dietClass = dietClass;
	}
	public String getDietName() {
		return dietName;
	}
	public void setDietName(String dietName) {
		this.dietName = dietName;
	}
	public String getShortContent() {
		return shortContent;
	}
	public void setShortContent(String shortContent) {
		this.shortContent = shortContent;
	}

	/**
	 * Any exception, whether from malformed text or a missing key, is printed and swallowed, so
	 * callers get null instead of an exception and must check for it.
	 */
	public static Guide parse(String resultJson) throws IOException, AppException {
		Guide guide = null;
		try {
			JSONObject jsonObject = new JSONObject(resultJson);
			guide = Guide.parse(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return guide;
	}
	 
	/**
	 * Keys are mapped by hand: "smalltile" goes to dietClass, "name" to dietName and "description"
	 * to shortContent. getLong and getString throw JSONException when a key is absent, so all four
	 * keys must be present.
	 */
	public static Guide parse(JSONObject jsonObject) throws JSONException, AppException {
		Guide guide = new Guide();
		guide.id = jsonObject.getLong("id");
		guide.setDietClass(jsonObject.getString("smalltile"));
		guide.setDietName(jsonObject.getString("name"));
		guide.setShortContent(jsonObject.getString("description"));
		return guide;

	}
}
