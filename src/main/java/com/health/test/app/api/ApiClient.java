/*
 * Talks to the server's web app over HttpURLConnection. Each call builds a URL from the configured
 * server address plus a path, and sends parameters as a query string for GET or as a form body for
 * POST. It requires status 200 and reads the reply as UTF-8 text. Public methods pass that text to
 * the bean classes' parse methods, or to result, which maps a literal true reply to a success
 * Result. Failures surface as AppException: connection problems as network, non-200 replies as an
 * HTTP status error, read errors as io.
 */
package com.health.test.app.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.health.test.app.AppContext;
import com.health.test.app.AppException;
import com.health.test.app.bean.FoodList;
import com.health.test.app.bean.HealthPabulumList;
import com.health.test.app.bean.NewsList;
import com.health.test.app.bean.Result;
import com.health.test.app.bean.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 访问服务器 webapp 的接口
 */
public class ApiClient {

	public static final String UTF_8 = "UTF-8";
	/**
	 * Both timeouts are in milliseconds, so a server that does not answer fails after about 20
	 * seconds at connect, and again on each stalled read.
	 */
	private final static int TIMEOUT_CONNECTION = 20000;
	private final static int TIMEOUT_SOCKET = 20000;
	/**
	 * Sent as pageSize with every request from getPage.
	 */
	public final static int PAGE_SIZE = 10;

	private static HttpURLConnection open(String url) throws AppException {
		try {
			// openConnection does not contact the server yet; the request is made at
			// getResponseCode or getOutputStream.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_CONNECTION);
			conn.setReadTimeout(TIMEOUT_SOCKET);
			return conn;
		} catch (IOException e) {
			throw AppException.network(e);
		}
	}

	/** 读取应答，非 200 时抛出 http 异常 */
	private static InputStream response(HttpURLConnection conn) throws AppException {
		int code;
		try {
			// Any failure to get a status, such as a timeout or a refused connection, is reported
			// as a network error.
			code = conn.getResponseCode();
		} catch (IOException e) {
			throw AppException.network(e);
		}
		// Any status other than 200, even 201 or 204, becomes an HTTP status error carrying the
		// number, for example 500.
		if (code != HttpURLConnection.HTTP_OK)
			throw AppException.http(code);
		try {
			return conn.getInputStream();
		} catch (IOException e) {
			throw AppException.io(e);
		}
	}

	/** 把 in 全部写入 out，并关闭两者 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Reads in 4096-byte chunks until read returns -1 at the end of the stream.
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;)
			out.write(buf, 0, n);
		// Both streams are closed here, so callers must not reuse them.
		out.close();
		in.close();
	}

	private static String read(InputStream in) throws AppException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			// The whole reply is buffered before decoding, so a multibyte UTF-8 character is never
			// split across chunks.
			return out.toString(UTF_8);
		} catch (IOException e) {
			throw AppException.io(e);
		}
	}

	private static String encode(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				// Keys are added unencoded and values URL-encoded, and a null value becomes the
				// text null. For example, params("type", 1, "pageIndex", 2, "pageSize", 10)
				// encodes as type=1&pageIndex=2&pageSize=10.
				if (sb.length() > 0)
					sb.append('&');
				sb.append(e.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), UTF_8));
			}
		} catch (IOException e) {
			// UTF-8 is always supported, so this is not expected to run.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static String http_get(AppContext appContext, String path, Map<String, Object> params)
			throws AppException {
		String url = appContext.getServerUrl() + path;
		// A null map adds no query string at all.
		if (params != null)
			url += "?" + encode(params);
		HttpURLConnection conn = open(url);
		try {
			return read(response(conn));
		} finally {
			// Disconnect runs even when response or read throws.
			conn.disconnect();
		}
	}

	private static String http_post(AppContext appContext, String path, Map<String, Object> params)
			throws AppException {
		HttpURLConnection conn = open(appContext.getServerUrl() + path);
		try {
			// These must be set before getOutputStream, which starts the request.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The body uses the same encoding as a GET query, so params must not be null here.
			out.write(encode(params).getBytes(UTF_8));
			out.close();
			return read(response(conn));
		} catch (IOException e) {
			// IOExceptions from the write path become network errors, while AppExceptions from
			// response pass through unchanged.
			throw AppException.network(e);
		} finally {
			conn.disconnect();
		}
	}

	private static Map<String, Object> params(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// Arguments alternate key and value, and an odd count throws
		// ArrayIndexOutOfBoundsException; the LinkedHashMap keeps them in argument order in the
		// request.
		for (int i = 0; i < keyValues.length; i += 2)
			map.put((String) keyValues[i], keyValues[i + 1]);
		return map;
	}

	/** "true" 为成功的应答转为 Result */
	private static Result result(String answer, String failMessage) {
		Result res = new Result();
		// Surrounding whitespace is ignored, so true followed by a newline still counts as
		// success; any other text, including an empty body, is a failure with the given message.
		if ("true".equals(answer.trim())) {
			res.setErrorCode(1);
		} else {
			res.setErrorCode(0);
			res.setErrorMessage(failMessage);
		}
		return res;
	}

	/**
	 * 获取网络图片
	 */
	public static Bitmap getNetBitmap(String url) throws AppException {
		HttpURLConnection conn = open(url);
		try {
			// BitmapFactory returns null when the bytes are not an image, so callers must handle a
			// null Bitmap.
			return BitmapFactory.decodeStream(response(conn));
		} finally {
			conn.disconnect();
		}
	}

	/** 新闻列表，position 为 top 或 bottom */
	public static NewsList getNewsList(AppContext appContext, String position) throws Exception {
		// The body must be a JSON array; anything else throws JSONException, which AppContext.load
		// turns into a parse error.
		return NewsList.parse(new JSONArray(http_get(appContext, "/news", params("position", position))));
	}

	/** 食物分类 */
	public static FoodList getFoodList(AppContext appContext) throws Exception {
		return FoodList.parse(http_get(appContext, "/food/category", null));
	}

	/** 分类下的食物及营养成分 */
	public static FoodList getFoodItemList(AppContext appContext, long categoryId) throws Exception {
		return FoodList.parseFoodItem(http_get(appContext, "/food/items", params("categoryId", categoryId)));
	}

	/** 营养标准 */
	public static HealthPabulumList getFoodAppraiseList(AppContext appContext) throws Exception {
		return HealthPabulumList.parse(http_get(appContext, "/food/standard", null));
	}

	/** 营养素偏高或偏少时的建议食物：该营养素含量最多的食物 */
	public static FoodList getSuggestFoodList(AppContext appContext, String element) throws Exception {
		return FoodList.parseSuggestFoodItem(http_get(appContext, "/food/suggest", params("element", element)));
	}

	/**
	 * 分页列表的 JSON：kind 为 dailybasics、guide、recipes 或 care
	 */
	public static String getPage(AppContext appContext, String kind, int type, int pageIndex)
			throws AppException {
		// For example, kind guide, type 3 and page 2 request
		// /list/guide?type=3&pageIndex=2&pageSize=10.
		return http_get(appContext, "/list/" + kind,
				params("type", type, "pageIndex", pageIndex, "pageSize", PAGE_SIZE));
	}

	/** 登录，失败返回 null */
	public static User login(AppContext appContext, String account, String pwd) throws Exception {
		// User.parse returns null both for a false reply and for malformed JSON.
		return User.parse(http_post(appContext, "/user/login", params("account", account, "pwd", pwd)));
	}

	/** 注册 */
	public static Result register(AppContext appContext, String account, String email, String pwd)
			throws AppException {
		return result(http_post(appContext, "/user/register", params("account", account, "email", email, "pwd", pwd)),
				"用户名已存在");
	}

	/** 取回密码：核对账号与邮箱 */
	public static Result regetPass(AppContext appContext, String account, String email) throws AppException {
		return result(http_post(appContext, "/user/regetpass", params("account", account, "email", email)),
				"用户名与邮箱不符");
	}

	/** 修改登录用户的密码，服务器核对旧密码 */
	public static Result modifyPass(AppContext appContext, String oldPass, String newPass) throws AppException {
		// The account comes from the stored login info, so this call is meant for a logged-in
		// user.
		return result(http_post(appContext, "/user/changepass",
				params("account", appContext.getLoginInfo().getAccount(), "oldPwd", oldPass, "newPwd", newPass)),
				"旧密码错误");
	}

	/** 提交用户资料，失败时服务器应答 "false" */
	public static String registerInitUser(AppContext appContext, User user) throws AppException {
		// A null expected is sent as the text null, since encode uses String.valueOf.
		return http_post(appContext, "/user/init", params("account", user.getAccount(), "name", user.getName(),
				"age", user.getAge(), "height", user.getHeight(), "expected", user.getExpected(),
				"work", user.getWork(), "preweight", user.getPreweight(), "preblood", user.getPreblood(),
				"precircumference", user.getPrecircumference()));
	}

	/** 最新版本信息的 JSON */
	public static String checkVersion(AppContext appContext) throws AppException {
		return http_get(appContext, "/version", null);
	}

	/** 下载文件到 file；已收字节占文件长度的百分比每有变化，就作为 what 为 2 的消息的 arg1 发给 handler */
	public static void download(String url, File file, final Handler handler) throws AppException {
		HttpURLConnection conn = open(url);
		try {
			InputStream in = response(conn);
			// Content length is -1 when the server does not send one; percent then stays 0 and no
			// progress messages are sent.
			final long length = conn.getContentLengthLong();
			copy(in, new FilterOutputStream(new FileOutputStream(file)) {
				private long count;
				private int percent;

				public void write(byte[] b, int off, int len) throws IOException {
					out.write(b, off, len);
					count += len;
					// For example, length 200000 after 50000 bytes gives 25, sent as arg1 of
					// message 2.
					int now = length > 0 ? (int) (count * 100 / length) : 0;
					if (now != percent) // 百分比变了才通知，免得每段数据都刷新界面
						handler.obtainMessage(2, percent = now, 0).sendToTarget();
				}
			});
		} catch (IOException e) {
			throw AppException.io(e);
		} finally {
			conn.disconnect();
		}
	}
}
