/*
 * Holds one recipe entry built from server JSON. parse(String) wraps the text in a JSONObject and
 * delegates to parse(JSONObject), which copies four keys into fields. Any failure in the string
 * form is printed and yields null instead of an exception. Parsing never fills weekDay or
 * dateTime; only their setters do.
 */
package com.health.test.app.bean;

import com.health.test.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 食谱实体类
 *
 */
public class Recipes extends Entity {
	
	/***孕妈妈**/
	public static final int MOTHER = 1;
	/***孕妇**/
	public static final int PREGNANT = 2;
	/***产妇**/
	public static final int PUERPERA = 3;
	
	
	private String weekDay;//今天周几
	private String dateTime;
	private String dietClass; //食谱分类
	private String dietName;  //食谱名字
	private String shortContent;  //食谱内容简述
	
	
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

	public static Recipes parse(String resultJson) throws IOException,
			AppException {

		Recipes recipes = null;
		try {
			// Malformed JSON or a missing key is caught below, so callers must check the result
			// for null.
			recipes = parse(new JSONObject(resultJson));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recipes;
	}

	public static Recipes parse(JSONObject jsonObject) throws JSONException,
			AppException {
		Recipes recipes = new Recipes();
		// getLong and getString throw when a key is absent, so all four keys are required:
		// smalltile becomes dietClass, title becomes dietName and description becomes
		// shortContent.
		recipes.id = jsonObject.getLong("id");
		recipes.dietClass = jsonObject.getString("smalltile");
		recipes.dietName = jsonObject.getString("title");
		recipes.shortContent = jsonObject.getString("description");
        return recipes;
	}
}
