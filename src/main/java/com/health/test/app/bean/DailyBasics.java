/*
 * Holds one daily-basics article parsed from JSON and exposes it through the DailyBasic interface,
 * where getShortTitle and getTitle return the class and name fields. parse(String) wraps
 * parse(JSONObject) and returns null on any failure, and DailyBasicsList calls the JSONObject form
 * for each array element.
 */
package com.health.test.app.bean;

import com.health.test.app.AppException;
import com.health.test.app.domain.DailyBasic;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康资讯实体
 */
public class DailyBasics extends Entity implements DailyBasic {
	public final static int MOTHER = 1;
	public final static int PREGNANT = 2;
	public final static int PUERPERA = 3;
	private String weekDay;
	private String dateTime;
	private String dietClass;
	private String dietName;
	private String shortContent;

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

	
	/** 短标题即分类 smalltile */
	public String getShortTitle() {
		// The "smalltile" value is stored in dietClass, so this method and getDietClass return the
		// same string.
		return dietClass;
	}

	/** 标题即 title */
	public String getTitle() {
		// Reads the same field as getDietName, which parse fills from the "title" key.
		return dietName;
	}

	public String getShortContent() {
		return shortContent;
	}

	public void setShortContent(String shortContent) {
		this.shortContent = shortContent;
	}

	public static DailyBasics parse(String resultJson) throws IOException,
			AppException {
		// Stays null when the text is not valid JSON or a key is missing; the exception is
		// printed, not rethrown.
		DailyBasics dailyBasics = null;
		try {
			dailyBasics = DailyBasics.parse(new JSONObject(resultJson));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dailyBasics;
	}

	/**
	 * 把JSON数据转换成result对象
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 * @throws AppException
	 */
	public static DailyBasics parse(JSONObject jsonObject) throws JSONException,
			AppException {
		// weekDay and dateTime are not read from JSON and stay null.
		DailyBasics dailyBasics = new DailyBasics();
		dailyBasics.id = jsonObject.getLong("id");
		dailyBasics.dietClass = jsonObject.getString("smalltile");
		// The name comes from the "title" key, whereas Care reads it from "name".
		dailyBasics.dietName = jsonObject.getString("title");
		dailyBasics.shortContent = jsonObject.getString("description");

		return dailyBasics;
	}
}
