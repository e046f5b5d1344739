/*
 * Holds a user's nutrition-check inputs as display strings, so an unset value is empty text or
 * null rather than zero. User.getHealthCare fills it from the profile, and it is Serializable so
 * it can be passed or stored whole.
 */
package com.health.test.app.bean;

import java.io.Serializable;

/**
 * 营养检测的基本信息
 */
public class HealthCare implements Serializable {
	private static final long serialVersionUID = 1L;

	private String user;
	private String age;
	private String height;
	private String work;
	/**
	 * weight, blood and abdomen hold the pre-pregnancy readings and the cur fields hold the
	 * current ones, as User.getHealthCare maps them.
	 */
	private String weight;
	private String blood;
	private String abdomen;
	/**
	 * User.getHealthCare always sets this to empty text.
	 */
	private String gestation;
	private String curBlood;
	private String curWeight;
	private String curAbdomen;

	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWork() {
		return work;
	}
	public void setWork(String work) {
		this.work = work;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getBlood() {
		return blood;
	}
	public void setBlood(String blood) {
		this.blood = blood;
	}
	public String getAbdomen() {
		return abdomen;
	}
	public void setAbdomen(String abdomen) {
		this.abdomen = abdomen;
	}
	public String getGestation() {
		return gestation;
	}
	public void setGestation(String gestation) {
		this.gestation = gestation;
	}
	public String getCurBlood() {
		return curBlood;
	}
	public void setCurBlood(String curBlood) {
		this.curBlood = curBlood;
	}
	public String getCurWeight() {
		return curWeight;
	}
	public void setCurWeight(String curWeight) {
		this.curWeight = curWeight;
	}
	public String getCurAbdomen() {
		return curAbdomen;
	}
	public void setCurAbdomen(String curAbdomen) {
		this.curAbdomen = curAbdomen;
	}
}
