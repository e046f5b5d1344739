/*
 * Holds one record of fifteen numeric and four text values, each paired with a numeric real_
 * field, plus name, stage and two further text fields. The static parse fills the plain fields,
 * name, stage and the two extra text fields from JSON, but it never touches the real_ fields.
 * Those stay 0.0 unless their setters are called. getPabulums then lazily builds nineteen Pabulums
 * rows from these fields in a fixed order and caches them, so field values must be set before its
 * first call.
 */
package com.health.test.app.bean;

import com.health.test.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 营养素 */
public class HealthPabulum extends Entity{
	
	/**
	 * A row whose value is text. The String value declared here hides the inherited double value,
	 * which stays 0.0 because the implicit super() call runs the empty Pabulums constructor. Code
	 * holding the row as a Pabulums sees that 0.0 and must cast to PabulumsString to read the
	 * text.
	 */
	public class PabulumsString extends Pabulums{
		public String value ;
		public PabulumsString(String name, String unit,String value,double realValue){
			this.name = name;
			this.unit = unit;
			this.value = value;
			this.realValue = realValue;
		}
	}
	
	/**
	 * One row: a label, a unit, the value from a plain field and the matching real_ value. As a
	 * non-static inner class, each instance is tied to an enclosing HealthPabulum, which is why
	 * getPabulums can create them directly.
	 */
	public class Pabulums{
		public String name;
		public String unit;
		public double value;
		public double realValue;
		/**
		 * Leaves every field at its default, null for the strings and 0.0 for the numbers;
		 * PabulumsString relies on it through its implicit super() call.
		 */
		public Pabulums() {
		}
		public Pabulums(String name, String unit,double value, double realValue){
			this.name = name;
			this.unit = unit;
			this.value = value;
			this.realValue = realValue;
		}
		
	};
	private static final long serialVersionUID = 1L;
	
	/**
	 * name and stage come from the JSON keys of the same names in parse; neither appears in the
	 * rows built by getPabulums.
	 */
	private String name;	
	private String stage;
	
	/**
	 * Read with getDouble in parse; each one feeds the value of one Pabulums row.
	 */
	private double vitaminE;
	private double vitaminC;
	private double fat;
	private double iron;
	private double ga;
	private double nicotinicacid;
	private double vitaminB2;
	private double na;
	private double vitaminB1;
	private double protein;
	private double vitaminA;
	private double energy;
	private double carbohydrate;
	private double dietaryfiber; 
	private double cholesterin; 
	/**
	 * Read with getString in parse; getPabulums wraps each of these four in a PabulumsString.
	 */
	private String xin; 
	private String vitaminD; 
	private String vitaminB6;
	private String yesuan; 
	/**
	 * Read by parse like the text fields above, but left out of the rows built by getPabulums.
	 */
	private String xuetang; 
	private String xueya; 
	/**
	 * Never set by parse; they hold 0.0 until their setters run, and each supplies the realValue
	 * of one row.
	 */
	private double real_cholesterin; 
	private double real_dietaryfiber; 
	private double real_yesuan;
	private double real_vitaminB6;
	private double real_xin; 
	private double real_vitaminD;
	private double real_carbohydrate;
	private double real_energy;
	private double real_vitaminA;
	private double real_vitaminB1;
	private double real_protein;
	private double real_na;
	private double real_vitaminB2;
	private double real_iron;
	private double real_ga;
	private double real_nicotinicacid;
	private double real_fat;
	private double real_vitaminC;
	private double real_vitaminE;
	
	/**
	 * Starts as an empty list, and that emptiness tells getPabulums to build the rows on first
	 * access.
	 */
	private List<Pabulums> pabulums = new ArrayList<HealthPabulum.Pabulums>(); 
	public List<Pabulums> getPabulums() {
		// A non-empty list is returned as is, so the rows reflect field values at the time of the
		// first build. Later setter calls change nothing here unless setPabulums replaces the list
		// with null or an empty one.
		if(pabulums!=null && pabulums.size()>0){
			
		}else{
			// A null list, for example after setPabulums(null), also lands here and is replaced by
			// a fresh one.
			pabulums = new ArrayList<HealthPabulum.Pabulums>(); 
			// Nineteen rows go in a fixed order, pairing each plain field with its real_
			// counterpart. For example, energy 2000.0 with real_energy still 0.0 after parse gives
			// a row with value 2000.0 and realValue 0.0.
			pabulums.add(new Pabulums("能量","kcal/日",energy,real_energy));
			pabulums.add(new Pabulums("蛋白质","g/日",protein,real_protein));
			pabulums.add(new Pabulums("脂肪","g/日",fat,real_fat));
			pabulums.add(new Pabulums("碳水化合物","g/日",carbohydrate,real_carbohydrate));
			pabulums.add(new Pabulums("胆固醇","mg/日",cholesterin,real_cholesterin));
			pabulums.add(new Pabulums("膳食纤维","mg/日",dietaryfiber,real_dietaryfiber));
			pabulums.add(new Pabulums("钠","mg/日",na,real_na));
			pabulums.add(new Pabulums("铁","mg/日",iron,real_iron));
			pabulums.add(new Pabulums("钙","mg/日",ga,real_ga));
			// The four text fields use PabulumsString, whose numeric value is 0.0, so readers must
			// check the row type before showing value.
			pabulums.add(new PabulumsString("锌","mg/日",xin,real_xin));
			
			pabulums.add(new Pabulums("维生素A","mg/日",vitaminA,real_vitaminA));
			pabulums.add(new Pabulums("维生素B1","mg/日",vitaminB1,real_vitaminB1));
			pabulums.add(new Pabulums("维生素B2","mg/日",vitaminB2,real_vitaminB2));
			pabulums.add(new PabulumsString("维生素B6","mg/日",vitaminB6,real_vitaminB6));
			pabulums.add(new Pabulums("烟酸","mg/日",nicotinicacid,real_nicotinicacid));
			pabulums.add(new PabulumsString("叶酸","ug/日",yesuan,real_yesuan));
			pabulums.add(new Pabulums("维生素C","mg/日",vitaminC,real_vitaminC));
			pabulums.add(new PabulumsString("维生素D","ug/日",vitaminD,real_vitaminD));
			pabulums.add(new Pabulums("维生素E","mg/日",vitaminE,real_vitaminE));
			
			
		}
		
		return pabulums;
	}
	
	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public double getReal_vitaminE() {
		return real_vitaminE;
	}

	public void setReal_vitaminE(double real_vitaminE) {
		this.real_vitaminE = real_vitaminE;
	}

	public double getReal_vitaminC() {
		return real_vitaminC;
	}

	public void setReal_vitaminC(double real_vitaminC) {
		this.real_vitaminC = real_vitaminC;
	}

	public double getReal_fat() {
		return real_fat;
	}

	public void setReal_fat(double real_fat) {
		this.real_fat = real_fat;
	}

	public double getReal_nicotinicacid() {
		return real_nicotinicacid;
	}

	public void setReal_nicotinicacid(double real_nicotinicacid) {
		this.real_nicotinicacid = real_nicotinicacid;
	}

	public double getReal_ga() {
		return real_ga;
	}

	public void setReal_ga(double real_ga) {
		this.real_ga = real_ga;
	}

	public double getReal_iron() {
		return real_iron;
	}

	public void setReal_iron(double real_iron) {
		this.real_iron = real_iron;
	}

	public double getReal_vitaminB2() {
		return real_vitaminB2;
	}

	public void setReal_vitaminB2(double real_vitaminB2) {
		this.real_vitaminB2 = real_vitaminB2;
	}

	public double getReal_vitaminB1() {
		return real_vitaminB1;
	}

	public void setReal_vitaminB1(double real_vitaminB1) {
		this.real_vitaminB1 = real_vitaminB1;
	}

	public double getReal_na() {
		return real_na;
	}

	public void setReal_na(double real_na) {
		this.real_na = real_na;
	}

	public double getReal_protein() {
		return real_protein;
	}

	public void setReal_protein(double real_protein) {
		this.real_protein = real_protein;
	}

	public double getReal_vitaminA() {
		return real_vitaminA;
	}

	public void setReal_vitaminA(double real_vitaminA) {
		this.real_vitaminA = real_vitaminA;
	}

	public double getReal_energy() {
		return real_energy;
	}

	public void setReal_energy(double real_energy) {
		this.real_energy = real_energy;
	}

	public double getVitaminE() {
		return vitaminE;
	}

	public void setVitaminE(double vitaminE) {
		this.vitaminE = vitaminE;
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

	public double getNicotinicacid() {
		return nicotinicacid;
	}

	public void setNicotinicacid(double nicotinicacid) {
		this.nicotinicacid = nicotinicacid;
	}

	public double getDietaryfiber() {
		return dietaryfiber;
	}

	public void setDietaryfiber(double dietaryfiber) {
		this.dietaryfiber = dietaryfiber;
	}

	public double getCholesterin() {
		return cholesterin;
	}

	public void setCholesterin(double cholesterin) {
		this.cholesterin = cholesterin;
	}

	public String getXin() {
		return xin;
	}

	public void setXin(String xin) {
		this.xin = xin;
	}

	public String getVitaminD() {
		return vitaminD;
	}

	public void setVitaminD(String vitaminD) {
		this.vitaminD = vitaminD;
	}

	public String getVitaminB6() {
		return vitaminB6;
	}

	public void setVitaminB6(String vitaminB6) {
		this.vitaminB6 = vitaminB6;
	}

	public String getYesuan() {
		return yesuan;
	}

	public void setYesuan(String yesuan) {
		this.yesuan = yesuan;
	}

	public double getReal_dietaryfiber() {
		return real_dietaryfiber;
	}

	public void setReal_dietaryfiber(double real_dietaryfiber) {
		this.real_dietaryfiber = real_dietaryfiber;
	}

	public double getReal_cholesterin() {
		return real_cholesterin;
	}

	public void setReal_cholesterin(double real_cholesterin) {
		this.real_cholesterin = real_cholesterin;
	}

	public double getReal_yesuan() {
		return real_yesuan;
	}

	public void setReal_yesuan(double real_yesuan) {
		this.real_yesuan = real_yesuan;
	}

	public double getReal_vitaminB6() {
		return real_vitaminB6;
	}

	public void setReal_vitaminB6(double real_vitaminB6) {
		this.real_vitaminB6 = real_vitaminB6;
	}

	public double getReal_xin() {
		return real_xin;
	}

	public void setReal_xin(double real_xin) {
		this.real_xin = real_xin;
	}

	public double getReal_vitaminD() {
		return real_vitaminD;
	}

	public void setReal_vitaminD(double real_vitaminD) {
		this.real_vitaminD = real_vitaminD;
	}

	public double getGa() {
		return ga;
	}

	public void setGa(double ga) {
		this.ga = ga;
	}

	public double getIron() {
		return iron;
	}

	public void setIron(double iron) {
		this.iron = iron;
	}

	public double getVitaminB2() {
		return vitaminB2;
	}

	public void setVitaminB2(double vitaminB2) {
		this.vitaminB2 = vitaminB2;
	}

	public double getVitaminB1() {
		return vitaminB1;
	}

	public void setVitaminB1(double vitaminB1) {
		this.vitaminB1 = vitaminB1;
	}

	public double getNa() {
		return na;
	}

	public void setNa(double na) {
		this.na = na;
	}

	public double getProtein() {
		return protein;
	}

	public void setProtein(double protein) {
		this.protein = protein;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public double getCarbohydrate() {
		return carbohydrate;
	}

	public void setCarbohydrate(double carbohydrate) {
		this.carbohydrate = carbohydrate;
	}

	public double getReal_carbohydrate() {
		return real_carbohydrate;
	}

	public void setReal_carbohydrate(double real_carbohydrate) {
		this.real_carbohydrate = real_carbohydrate;
	}

	/**
	 * Replaces the cached rows; passing null or an empty list makes the next getPabulums call
	 * rebuild them from the current fields.
	 */
	public void setPabulums(List<Pabulums> pabulums) {
		this.pabulums = pabulums;
	}

	public String getXuetang() {
		return xuetang;
	}

	public void setXuetang(String xuetang) {
		this.xuetang = xuetang;
	}

	public String getXueya() {
		return xueya;
	}

	public void setXueya(String xueya) {
		this.xueya = xueya;
	}

	/**
	 * Builds one record from a parsed JSON object. Every key it reads must exist, because getLong,
	 * getDouble and getString throw JSONException on a missing key, so one absent key rejects the
	 * whole record.
	 */
	public static HealthPabulum parse(JSONObject jsonObject) throws JSONException, AppException {
		HealthPabulum healthPabulum = new HealthPabulum();
		// id is inherited from Entity and is assigned directly instead of through a setter.
		healthPabulum.id = jsonObject.getLong("id");
		healthPabulum.setName(jsonObject.getString("name"));
		healthPabulum.setStage(jsonObject.getString("stage"));
		healthPabulum.setVitaminE(jsonObject.getDouble("vitaminE"));
		healthPabulum.setVitaminC(jsonObject.getDouble("vitaminC"));
		healthPabulum.setFat(jsonObject.getDouble("fat"));
		healthPabulum.setIron(jsonObject.getDouble("iron"));
		healthPabulum.setGa(jsonObject.getDouble("ga"));
		healthPabulum.setNicotinicacid(jsonObject.getDouble("nicotinicacid"));
		healthPabulum.setVitaminB2(jsonObject.getDouble("vitaminB2"));
		healthPabulum.setNa(jsonObject.getDouble("na"));
		healthPabulum.setVitaminB1(jsonObject.getDouble("vitaminB1"));
		healthPabulum.setProtein(jsonObject.getDouble("protein"));
		healthPabulum.setVitaminA(jsonObject.getDouble("vitaminA"));
		healthPabulum.setEnergy(jsonObject.getDouble("energy"));
		healthPabulum.setCarbohydrate(jsonObject.getDouble("carbohydrate"));
		healthPabulum.setDietaryfiber(jsonObject.getDouble("dietaryfiber"));
		healthPabulum.setCholesterin(jsonObject.getDouble("cholesterin"));
		// From here on, values are read as text to match the String fields.
		healthPabulum.setXin(jsonObject.getString("xin"));
		healthPabulum.setVitaminD(jsonObject.getString("vitaminD"));
		healthPabulum.setVitaminB6(jsonObject.getString("vitaminB6"));
		healthPabulum.setYesuan(jsonObject.getString("yesuan"));
		healthPabulum.setXuetang(jsonObject.getString("xuetang"));
		healthPabulum.setXueya(jsonObject.getString("xueya"));
 
		return healthPabulum;
	}
}
