/*
 * Stand-in for Baidu's place record (the map SDK does not run here): a place's name and address.
 */
package com.baidu.mapapi.search.poi;

public class PoiInfo {
	public String name;
	public String address;
	public String city;
}
