/*
 * One class serves both food categories and individual foods, with type set to FOOD_CATEGORY or
 * FOOD_ITEM by whichever parse method built it. parseFood keeps only id and a title,
 * parseSuggestFoodItem keeps only id and name, and parseFoodItem also reads the nutrient values.
 * FoodList calls one of these for each element of a JSON array. times and number are plain ints
 * with defaults 1 and 100 that no parser sets, and clone builds a new instance field by field
 * rather than through Object.clone.
 */
package com.health.test.app.bean;

import com.health.test.app.AppException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营养成分实体类
 */
public class Food extends Entity {

	private static final long serialVersionUID = 1L;
	private double vitaminE;
	private double carbohydrate;
	private double cholesterin;
	private double vitaminC;
	private double xin;
	private double fat;
	private double iron;
	private double ga;
	private double ediblepart;
	private double vitaminD;
	private double nicotinicacid;
	private double vitaminB2;
	private double na;
	private double watercontent;
	private double vitaminB1;
	private double vitaminB6;
	private double protein;
	private double yesuan;
	private double dietaryfiber;
	private double vitaminA;
	private double energy;
	/**
	 * Starts at 1, whereas FoodItem starts at 0; only setTimes changes it.
	 */
	private int times=1;
	public int getTimes() {
		return times;
	}
	public void setTimes(int times) {
		this.times = times;
	}

	private String name;
	/**
	 * Defaults to 100 and no parser changes it; clone does not carry it over, so a copy has 100
	 * again whatever was set.
	 */
	private int number=100;
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	//Type:0为分类，1为具体食品
	public static final int FOOD_CATEGORY = 0;
	public static final int FOOD_ITEM = 1;
	/**
	 * Zero until a parse method sets it, which means a bare new Food reads as FOOD_CATEGORY.
	 */
	private int type;
	public double getXin() {
		return xin;
	}
	public void setXin(double xin) {
		this.xin = xin;
	}
	public double getVitaminB6() {
		return vitaminB6;
	}
	public void setVitaminB6(double vitaminB6) {
		this.vitaminB6 = vitaminB6;
	}
	public double getVitaminD() {
		return vitaminD;
	}
	public void setVitaminD(double vitaminD) {
		this.vitaminD = vitaminD;
	}
	public double getYesuan() {
		return yesuan;
	}
	public void setYesuan(double yesuan) {
		this.yesuan = yesuan;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

 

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
 
	 /**
	  * Only parseFood fills title, from the "name" key, while the item parsers put "name" into
	  * name; a category has title set and name null, and an item has the reverse.
	  */
	 private String title ;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * 把JSON数据转换成result对象
	 *
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 * @throws AppException
	 */
	public static Food parseFood(JSONObject jsonObject) throws JSONException,
	AppException {
		Food food = new Food();
		food.type=FOOD_CATEGORY;
		food.id = jsonObject.getLong("id");
		food.title = jsonObject.getString("name");
		return food;
	}
	public static Food parseFoodItem(JSONObject jsonObject) throws JSONException,
	AppException {
		Food food = new Food();
		// Every nutrient is read with getDouble, so any missing key throws JSONException and no
		// Food is returned; ediblepart is not read and stays 0.0.
		food.type=FOOD_ITEM;
		food.id = jsonObject.getLong("id");
		food.name = jsonObject.getString("name");
		food.vitaminE = jsonObject.getDouble("vitaminE");
		food.carbohydrate = jsonObject.getDouble("carbohydrate");
		food.cholesterin = jsonObject.getDouble("cholesterin");
		food.vitaminC = jsonObject.getDouble("vitaminC");
		food.fat = jsonObject.getDouble("fat");
		food.iron = jsonObject.getDouble("iron");
		food.ga = jsonObject.getDouble("ga");
		food.nicotinicacid = jsonObject.getDouble("nicotinicacid");
		food.vitaminB2 = jsonObject.getDouble("vitaminB2");
		food.na = jsonObject.getDouble("na");
		food.watercontent = jsonObject.getDouble("watercontent");
		food.vitaminB1 = jsonObject.getDouble("vitaminB1");
		food.protein = jsonObject.getDouble("protein");
		food.dietaryfiber = jsonObject.getDouble("dietaryfiber");
		food.vitaminA = jsonObject.getDouble("vitaminA");
		food.energy = jsonObject.getDouble("energy");
		food.xin = jsonObject.getDouble("xin");
		food.vitaminB6 = jsonObject.getDouble("vitaminB6");
		food.vitaminD = jsonObject.getDouble("vitaminD");
		food.yesuan = jsonObject.getDouble("yesuan");
		return food;
	}
	public static Food parseSuggestFoodItem(JSONObject jsonObject) throws JSONException,
	AppException {
		// Only id and name are read, so all nutrients stay 0.0 while type still says FOOD_ITEM.
		Food food = new Food();
		food.type=FOOD_ITEM;
		food.id = jsonObject.getLong("id");
		food.name = jsonObject.getString("name");
		return food;
	}
	@Override
	public Food clone()
	{
		// Uses new Food() rather than super.clone(), so the copy gets times 1, number 100, title
		// null and ediblepart 0.0 whatever this object holds; only type, id, name and the
		// nutrients read by parseFoodItem are copied.
		Food food = new Food();
		food.type=this.type;
		food.id = this.id;
		food.name = this.name;
		food.vitaminE = this.vitaminE;
		food.carbohydrate = this.carbohydrate;
		food.cholesterin = this.cholesterin;
		food.vitaminC = this.vitaminC;
		food.fat =this.fat;
		food.iron = this.iron;
		food.ga = this.ga;
		food.nicotinicacid = this.nicotinicacid;
		food.vitaminB2 =this.vitaminB2;
		food.na = this.na;
		food.watercontent = this.watercontent;
		food.vitaminB1 =this.vitaminB1;
		food.protein = this.protein;
		food.dietaryfiber = this.dietaryfiber;
		food.vitaminA = this.vitaminA;
		food.energy = this.energy;
		food.xin = this.xin;
		food.vitaminB6 = this.vitaminB6;
		food.vitaminD = this.vitaminD;
		food.yesuan = this.yesuan;
		return food;
	}
}
