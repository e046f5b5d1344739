/*
 * Holds one food's nutrient values parsed from a JSON object, with ediblepart read alongside the
 * others. parse(String) wraps parse(JSONObject) and turns any failure into null. Unlike Food it
 * has no type or title, it lacks xin, vitaminB6, vitaminD and yesuan, and times and number default
 * to 0 rather than 1 and 100.
 */
package com.health.test.app.bean;

import com.health.test.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营养成分实体类
 */
public class FoodItem extends Entity {
	private static final long serialVersionUID = 1L;
	private double vitaminE;
	private double carbohydrate;
	private double cholesterin;
	private double vitaminC;
	private double fat;
	private double iron;
	private double ga;
	private double nicotinicacid;
	private double vitaminB2;
	private double na;
	private double watercontent;
	private double vitaminB1;
	private double protein;
	private double dietaryfiber;
	private double vitaminA;
	private double energy;
	private double ediblepart;
	
	/**
	 * Defaults to 0 here, where Food starts at 1; only setTimes changes it.
	 */
	private int times=0;
	public int getTimes() {
		return times;
	}
	public void setTimes(int times) {
		this.times = times;
	}

	private String name;
	/**
	 * Defaults to 0, where Food starts at 100; parse leaves it unset.
	 */
	private int number=0;
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public static final int DOC_TYPE_REPASTE= 0;
	public static final int DOC_TYPE_ORIGINAL = 1;
	 
	public double getVitaminE() {
		return vitaminE;
	}
	public void setVitaminE(double vitaminE) {
		this.vitaminE = vitaminE;
	}
	public double getCarbohydrate() {
		return carbohydrate;
	}
	public void setCarbohydrate(double carbohydrate) {
		this.carbohydrate = carbohydrate;
	}
	public double getCholesterin() {
		return cholesterin;
	}
	public void setCholesterin(double cholesterin) {
		this.cholesterin = cholesterin;
	}
	public double getVitaminC() {
		return vitaminC;
	}
	public void setVitaminC(double vitaminC) {
		this.vitaminC = vitaminC;
	}
	public double getFat() {
		return fat;
	}
	public void setFat(double fat) {
		this.fat = fat;
	}
	public double getIron() {
		return iron;
	}
	public void setIron(double iron) {
		this.iron = iron;
	}
	public double getGa() {
		return ga;
	}
	public void setGa(double ga) {
		this.ga = ga;
	}
	public double getEdiblepart() {
		return ediblepart;
	}
	public void setEdiblepart(double ediblepart) {
		this.ediblepart = ediblepart;
	}
	public double getNicotinicacid() {
		return nicotinicacid;
	}
	public void setNicotinicacid(double nicotinicacid) {
		this.nicotinicacid = nicotinicacid;
	}
	public double getVitaminB2() {
		return vitaminB2;
	}
	public void setVitaminB2(double vitaminB2) {
		this.vitaminB2 = vitaminB2;
	}
	public double getNa() {
		return na;
	}
	public void setNa(double na) {
		this.na = na;
	}
	public double getWatercontent() {
		return watercontent;
	}
	public void setWatercontent(double watercontent) {
		this.watercontent = watercontent;
	}
	public double getVitaminB1() {
		return vitaminB1;
	}
	public void setVitaminB1(double vitaminB1) {
		this.vitaminB1 = vitaminB1;
	}
	public double getProtein() {
		return protein;
	}
	public void setProtein(double protein) {
		this.protein = protein;
	}
	public double getDietaryfiber() {
		return dietaryfiber;
	}
	public void setDietaryfiber(double dietaryfiber) {
		this.dietaryfiber = dietaryfiber;
	}
	public double getVitaminA() {
		return vitaminA;
	}
	public void setVitaminA(double vitaminA) {
		this.vitaminA = vitaminA;
	}
	public double getEnergy() {
		return energy;
	}
	public void setEnergy(double energy) {
		this.energy = energy;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public static FoodItem parse(String resultJson) throws IOException,
	AppException {
		// Returns null for text that is not a JSON object or that lacks any of the keys read
		// below, because the exception is caught and printed.
		FoodItem foodItem = null;
		try {
			foodItem = FoodItem.parse(new JSONObject(resultJson));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return foodItem;
	}
	/**
	 * 把JSON数据转换成result对象
	 *
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 * @throws AppException
	 */
	public static FoodItem parse(JSONObject jsonObject) throws JSONException,
	AppException {
		// Each getDouble throws JSONException on a missing or non-numeric value, so one absent
		// nutrient makes the whole parse fail rather than leaving that value at 0.0.
		FoodItem foodItem = new FoodItem();
		foodItem.id = jsonObject.getLong("id");
		foodItem.name = jsonObject.getString("name");
		foodItem.vitaminE = jsonObject.getDouble("vitaminE");
		foodItem.carbohydrate = jsonObject.getDouble("carbohydrate");
		foodItem.cholesterin = jsonObject.getDouble("cholesterin");
		foodItem.vitaminC = jsonObject.getDouble("vitaminC");
		foodItem.fat = jsonObject.getDouble("fat");
		foodItem.iron = jsonObject.getDouble("iron");
		foodItem.ga = jsonObject.getDouble("ga");
		// ediblepart is read here, whereas Food.parseFoodItem skips it.
		foodItem.ediblepart = jsonObject.getDouble("ediblepart");
		foodItem.nicotinicacid = jsonObject.getDouble("nicotinicacid");
		foodItem.vitaminB2 = jsonObject.getDouble("vitaminB2");
		foodItem.na = jsonObject.getDouble("na");
		foodItem.watercontent = jsonObject.getDouble("watercontent");
		foodItem.vitaminB1 = jsonObject.getDouble("vitaminB1");
		foodItem.protein = jsonObject.getDouble("protein");
		foodItem.dietaryfiber = jsonObject.getDouble("dietaryfiber");
		foodItem.vitaminA = jsonObject.getDouble("vitaminA");
		foodItem.energy = jsonObject.getDouble("energy");
		return foodItem;
	}
}
