/*
 * Holds one health article item parsed from a JSON object: its id, a short class label, a name, a
 * description and a week label. parse(String) wraps parse(JSONObject) and turns any failure into a
 * null result, while CareList calls parse(JSONObject) once per array element.
 */
package com.health.test.app.bean;

import com.health.test.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康资讯实体
 */
public class Care extends Entity {
	public final static int MOTHER = 1;
	public final static int PREGNANT = 2;
	public final static int PUERPERA = 3;
	private String weekDay;
	private String dateTime;
	private String dietClass;
	private String dietName;
	private String shortContent;
	private static final long serialVersionUID = 1L;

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

	public static Care parse(String resultJson) throws IOException,
			AppException {
		// Stays null if the text is not valid JSON or a required key is missing, because every
		// exception is caught and only printed.
		Care care = null;
		try {
			care = Care.parse(new JSONObject(resultJson));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return care;
	}

	/**
	 * 把JSON数据转换成result对象
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 * @throws AppException
	 */
	public static Care parse(JSONObject jsonObject) throws JSONException,
			AppException {
		// Only id, dietClass, dietName, shortContent and weekDay are filled; dateTime stays null
		// unless it is set later.
		Care care = new Care();
		care.id = jsonObject.getLong("id");
		care.dietClass = jsonObject.getString("smalltile");
		care.dietName = jsonObject.getString("name");
		care.shortContent = jsonObject.getString("description");
		// The integer week is wrapped into a label, so week 12 becomes "第12周"; a missing or
		// non-integer week throws JSONException.
		care.weekDay="第"+jsonObject.getInt("week")+"周";

		return care;
	}
}
