/*
 * Holds the user's profile, parsed from the server's login reply or rebuilt from stored
 * preferences, and converts it into HealthCare display strings for the nutrition check. The
 * account is the username field, read through either getUsername or getAccount. Readings such as
 * weight and blood are kept as text, with a pre value from the profile and a separate cur value.
 */
package com.health.test.app.bean;

import com.health.test.app.AppException;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class User  extends Entity{
 
	private static final long serialVersionUID = 1L;
	private String username;
    private String email;
    private String jointime;
    private String name;
    private String face;
    private String time;
    private String preweight;
    private String curweight;
    private String work;
    private String preblood;
    private String curblood;
    private String precircumference;
    private String curcircumference;
    /**
     * This is a boxed Long, so it is null until set. Unboxing the getter's result into a long
     * before it is set throws NullPointerException.
     */
    private Long expected;
    /**
     * Age and height are primitives, so unset values read as 0, not null.
     */
    private int age;
    private double height;
	 
    
   public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	public String getPreweight() {
		return preweight;
	}
	public void setPreweight(String preweight) {
		this.preweight = preweight;
	}
	public String getCurweight() {
		return curweight;
	}
	public void setCurweight(String curweight) {
		this.curweight = curweight;
	}
	public String getWork() {
		return work;
	}
	public void setWork(String work) {
		this.work = work;
	}
	public String getPreblood() {
		return preblood;
	}
	public void setPreblood(String preblood) {
		this.preblood = preblood;
	}
	public String getCurblood() {
		return curblood;
	}
	public void setCurblood(String curblood) {
		this.curblood = curblood;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPrecircumference() {
		return precircumference;
	}
	public void setPrecircumference(String precircumference) {
		this.precircumference = precircumference;
	}
	public String getCurcircumference() {
		return curcircumference;
	}
	public void setCurcircumference(String curcircumference) {
		this.curcircumference = curcircumference;
	}
	public Long getExpected() {
		return expected;
	}
	public void setExpected(Long expected) {
		this.expected = expected;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getJointime() {
		return jointime;
	}
	public void setJointime(String jointime) {
		this.jointime = jointime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
 
    
	/** 登录账号，即用户名 */
	public String getAccount() {
		// Returns the same field as getUsername; AppContext treats a null or empty value as logged
		// out.
		return username;
	}

	/**
	 * 营养检测的基本信息，由资料生成；未登录时各项为空
	 */
	public HealthCare getHealthCare() {
		HealthCare healthCare = new HealthCare();
		// Name and work fall back to empty text, while the pre and cur readings pass through
		// unchanged and may be null.
		healthCare.setUser(name == null ? "" : name);
		// Zero or negative age and height show as empty text. Otherwise age 28 becomes 28 and
		// height 160 becomes 160.0, since String.valueOf prints a double with a decimal.
		healthCare.setAge(age > 0 ? String.valueOf(age) : "");
		healthCare.setHeight(height > 0 ? String.valueOf(height) : "");
		healthCare.setWork(work == null ? "" : work);
		healthCare.setWeight(preweight);
		healthCare.setBlood(preblood);
		healthCare.setAbdomen(precircumference);
		healthCare.setGestation("");
		healthCare.setCurBlood(curblood);
		healthCare.setCurWeight(curweight);
		healthCare.setCurAbdomen(curcircumference);
		return healthCare;
	}

	public static User parse(String resultJson)
			throws IOException, AppException {
		User user=null;
		try {
			 // The literal reply "false" skips parsing and gives null. Any other text must be a
			 // JSON array whose first object is the user. Errors are printed and not rethrown, so
			 // this method never throws for bad input.
			 if(!"false".equals(resultJson)){
				 JSONObject json = new JSONArray(resultJson).getJSONObject(0);
				 user = new User();
				 // A missing id reads as 0, not null.
				 user.id = json.optLong("id");
				 // account is read with getString, so a reply without it throws and parse returns
				 // null; the other fields use opt readers, which give empty text or 0 when absent.
				 user.username = json.getString("account");
				 user.email = json.optString("email");
				 user.name = json.optString("name");
				 user.age = json.optInt("age");
				 // A missing height reads as 0, which getHealthCare shows as empty text.
				 user.height = json.optDouble("height", 0);
				 // An absent or empty expected gives null; a present value that is not a number
				 // makes getLong throw, so the whole parse returns null.
				 user.expected = json.optString("expected").isEmpty() ? null : json.getLong("expected");
				 user.work = json.optString("work");
				 user.preweight = json.optString("preweight");
				 user.preblood = json.optString("preblood");
				 user.precircumference = json.optString("precircumference");
			 }
		} catch (Exception e) {
			e.printStackTrace();
			user = null;
		}

		return user;
	}
}
