/*
 * Container for a list of HealthCare items that starts empty and can be replaced whole through the
 * setter; it has no parser.
 */
package com.health.test.app.bean;

import java.util.ArrayList;
import java.util.List;

/** 体检保健资讯列表 */
public class HealthCareList extends Entity{
	private static final long serialVersionUID = 1L;
	private List<HealthCare> healthCares=new ArrayList<HealthCare>();
	public List<HealthCare> getHealthCares() {
		return healthCares;
	}

	public void setHealthCares(List<HealthCare> healthCares) {
		this.healthCares = healthCares;
	}
}
