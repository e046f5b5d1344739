/*
 * Read-only accessors for one daily item's short title, title, weekday, date-time and short
 * content.
 */
package com.health.test.app.domain;

/**
 * 每日提醒条目，DailyBaseListAdapter 显示的内容；bean.DailyBasics 实现它
 */
public interface DailyBasic {
	/** 短标题（分类） */
	String getShortTitle();

	String getTitle();

	String getWeekDay();

	String getDateTime();

	String getShortContent();
}
