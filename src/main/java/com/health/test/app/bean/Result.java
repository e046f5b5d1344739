/*
 * Outcome built by ApiClient.result; a new Result has code 0, so OK is false until the code is set
 * to 1.
 */
package com.health.test.app.bean;

/**
 * 操作结果：errorCode 为 1 表示成功
 */
public class Result extends Entity {
	private static final long serialVersionUID = 1L;

	private int errorCode;
	private String errorMessage;

	public boolean OK() {
		return errorCode == 1;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
