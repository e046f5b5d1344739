/*
 * Base for server beans, holding a nullable Long id and an attached Notice; the fields are
 * protected so subclass parsers assign them directly.
 */
package com.health.test.app.bean;

import java.io.Serializable;

/**
 * 实体基类：id 与通知信息
 */
public abstract class Entity implements Serializable {
	private static final long serialVersionUID = 1L;

	protected Long id;

	protected Notice notice;

	public Long getId() {
		return id;
	}

	public Notice getNotice() {
		return notice;
	}
}
