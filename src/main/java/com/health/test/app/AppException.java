/*
 * Carries one of seven failure types and turns the type into a short toast message; HTTP status
 * failures also carry the status code. Instances come only from the static factories, which pick
 * the type; ApiClient and AppContext raise them, and screens call makeToast.
 */
package com.health.test.app;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用程序异常：网络、http、io、json 等类型，makeToast 显示对应的提示
 */
public class AppException extends Exception {
	private static final long serialVersionUID = 1L;

	public final static byte TYPE_NETWORK = 0x01;
	public final static byte TYPE_SOCKET = 0x02;
	public final static byte TYPE_HTTP_CODE = 0x03;
	public final static byte TYPE_HTTP_ERROR = 0x04;
	public final static byte TYPE_XML = 0x05;
	public final static byte TYPE_IO = 0x06;
	public final static byte TYPE_RUN = 0x07;

	/**
	 * One of the TYPE_ constants; getType widens it to int, and comparisons with the byte
	 * constants still match.
	 */
	private byte type;
	/**
	 * Set only by http(int); every other factory leaves it 0.
	 */
	private int code;

	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public int getType() {
		return type;
	}

	/**
	 * 提示友好的错误信息
	 */
	public void makeToast(Context ctx) {
		switch (type) {
		case TYPE_HTTP_CODE:
			// The status code fills the format argument of the string resource, for example 404
			// from a failed page request.
			Toast.makeText(ctx, ctx.getString(R.string.http_status_code_error, code),
					Toast.LENGTH_SHORT).show();
			break;
		case TYPE_HTTP_ERROR:
			Toast.makeText(ctx, R.string.http_exception_error, Toast.LENGTH_SHORT).show();
			break;
		case TYPE_SOCKET:
			Toast.makeText(ctx, R.string.socket_exception_error, Toast.LENGTH_SHORT).show();
			break;
		case TYPE_NETWORK:
			Toast.makeText(ctx, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			break;
		case TYPE_XML:
			Toast.makeText(ctx, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
			break;
		case TYPE_IO:
			Toast.makeText(ctx, R.string.io_exception_error, Toast.LENGTH_SHORT).show();
			break;
		case TYPE_RUN:
			Toast.makeText(ctx, R.string.app_run_code_error, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	public static AppException socket(Exception e) {
		return new AppException(TYPE_SOCKET, 0, e);
	}

	/** 网络异常：连不上服务器或没有网络 */
	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}

	/** 数据解析失败 */
	public static AppException json(Exception e) {
		// Parse failures use TYPE_XML, so makeToast shows the xml_parser_failed message for them.
		return new AppException(TYPE_XML, 0, e);
	}

	public static AppException io(Exception e) {
		return new AppException(TYPE_IO, 0, e);
	}

	public static AppException run(Exception e) {
		return new AppException(TYPE_RUN, 0, e);
	}
}
