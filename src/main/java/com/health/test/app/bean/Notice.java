/*
 * Serializable marker with no fields, so it can travel inside cached entities.
 */
package com.health.test.app.bean;

import java.io.Serializable;

/**
 * 通知信息：服务器随列表返回的通知，UIHelper.sendBroadCast 以广播发出
 */
public class Notice implements Serializable {
	private static final long serialVersionUID = 1L;
}
