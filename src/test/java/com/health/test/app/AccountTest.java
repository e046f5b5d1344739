/*
 * Drives the account screens end to end under Robolectric, against the server that TestSupport.app
 * points at. The helpers follow the app's own navigation. next() takes the intent an activity just
 * started and builds the target screen from it, menu() opens the bottom popup grid, and login()
 * and fromSettings() chain those steps. Server answers arrive from worker threads, so their toasts
 * are awaited with toast(), while checks made before any request are asserted at once.
 */
package com.health.test.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.health.test.app.ui.HealthCarePub;
import com.health.test.app.ui.LoginDialog;
import com.health.test.app.ui.Main;
import com.health.test.app.ui.ModifyPasswordDialog;
import com.health.test.app.ui.RegetPasswordDialog;
import com.health.test.app.ui.RegisterDialog;
import com.health.test.app.ui.Setting;
import com.health.test.app.ui.UserInfoEdite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register, log in and out, edit the profile, change and retrieve the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Takes the next intent recorded by the shadow of from, and requires it to launch exactly
		// this screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void toast(String text) throws Exception {
		// Polls until the latest toast has this text, because server results are posted back
		// asynchronously.
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static GridView menu(Main main) {
		main.findViewById(R.id.main_bottom_menu_tip).performClick();
		// Tapping the bottom tip shows a popup window whose content view is the menu grid. The
		// latest popup is read from the application's shadow.
		return (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String item0(GridView grid) {
		return ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString();
	}

	/** Menu item 0: opens the login dialog when logged out, logs out when logged in. */
	private static void loginOrLogout(Main main) {
		GridView grid = menu(main);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
	}

	/**
	 * Returns the dialog so callers can check whether it finished. The outcome toast is awaited by
	 * the caller.
	 */
	private static LoginDialog login(Main main, String account, String pwd, boolean rememberMe) {
		loginOrLogout(main);
		LoginDialog login = next(main, LoginDialog.class);
		type(login, R.id.login_account, account);
		type(login, R.id.login_password, pwd);
		((CheckBox) login.findViewById(R.id.login_checkbox_rememberMe)).setChecked(rememberMe);
		login.findViewById(R.id.login_btn_login).performClick();
		return login;
	}

	/** Opens the login dialog and checks what it is prefilled with. */
	private static void assertLoginDialogShows(Main main, String account, String pwd, boolean rememberMe) {
		loginOrLogout(main);
		LoginDialog login = next(main, LoginDialog.class);
		assertEquals(account, ((EditText) login.findViewById(R.id.login_account)).getText().toString());
		assertEquals(pwd, ((EditText) login.findViewById(R.id.login_password)).getText().toString());
		assertEquals(rememberMe, ((CheckBox) login.findViewById(R.id.login_checkbox_rememberMe)).isChecked());
	}

	/** Opens the settings entry at position (0 the update switch, 1 profile, 2 password). */
	private static <T extends Activity> T fromSettings(Main main, Class<T> screen, int position) {
		main.findViewById(R.id.setting).performClick();
		Setting setting = next(main, Setting.class);
		ListView list = setting.getListView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return next(setting, screen);
	}

	@Test
	public void registerLoginEditProfileChangePasswordAndLogout() throws Exception {
		AppContext app = TestSupport.app();
		// nanoTime modulo 1000000 gives a suffix of up to six digits, so each run registers an
		// account name the server is unlikely to hold already.
		String account = "mum" + System.nanoTime() % 1000000;
		Main main = Robolectric.buildActivity(Main.class).setup().get();

		main.findViewById(R.id.main_head_register).performClick();
		RegisterDialog register = next(main, RegisterDialog.class);
		type(register, R.id.login_account, account);
		type(register, R.id.login_email, account + "@example.com");
		type(register, R.id.login_password, "first1");
		type(register, R.id.login_password_again, "first1");
		register.findViewById(R.id.login_btn_login).performClick();
		toast("注册成功");
		assertTrue(register.isFinishing());

		// The first menu item's label follows login state: 用户登录 while logged out, 注销登录 after a
		// successful login.
		assertEquals("用户登录", item0(menu(main)));
		// A wrong password must leave the dialog open, so the user can try again.
		LoginDialog refused = login(main, account, "wrong", false);
		toast("登录失败，账号或密码错误");
		assertFalse(refused.isFinishing());
		LoginDialog login = login(main, account, "first1", true);
		toast("登录成功");
		assertTrue(login.isFinishing());
		assertTrue(app.isLogin());
		assertEquals("注销登录", item0(menu(main)));

		UserInfoEdite edit = fromSettings(main, UserInfoEdite.class, 1);
		// Profile checks are local, so their toasts are asserted immediately, without waiting.
		// With age and height both blank, the expected message is the height one.
		type(edit, R.id.user_name, "");
		edit.findViewById(R.id.submit).performClick();
		assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.user_name, "张丽");
		type(edit, R.id.user_age, "");
		type(edit, R.id.user_height, "");
		edit.findViewById(R.id.submit).performClick();
		assertEquals("身高不能为空！", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.user_age, "29");
		type(edit, R.id.user_height, "158");
		type(edit, R.id.user_preweight, "50");
		type(edit, R.id.user_preblood, "110/70");
		type(edit, R.id.user_precircumference, "70");
		edit.findViewById(R.id.submit).performClick();
		// A valid submit is awaited by the editor finishing, not by a toast.
		TestSupport.waitFor(edit::isFinishing);
		// kept on this device and on the server
		UserInfoEdite again = Robolectric.buildActivity(UserInfoEdite.class).setup().get();
		assertEquals("张丽", ((EditText) again.findViewById(R.id.user_name)).getText().toString());
		assertEquals("29", app.getLoginInfo().getHealthCare().getAge());
		main.findViewById(R.id.test).performClick();
		HealthCarePub assessment = next(main, HealthCarePub.class);
		assertEquals("the assessment starts from the profile", "张丽",
				((EditText) assessment.findViewById(R.id.health_care_user)).getText().toString());

		ModifyPasswordDialog change = fromSettings(main, ModifyPasswordDialog.class, 2);
		type(change, R.id.old_pass, "first1");
		type(change, R.id.new_pass, "second2");
		type(change, R.id.new_pass_agin, "second3");
		// A mismatch between the two new passwords is caught before any request, so its toast is
		// checked at once. A wrong old password is refused only by the server, so that toast is
		// awaited.
		change.findViewById(R.id.login_btn_login).performClick();
		assertEquals("新密码两次输入的不一致", ShadowToast.getTextOfLatestToast());
		type(change, R.id.old_pass, "wrong");
		type(change, R.id.new_pass_agin, "second2");
		change.findViewById(R.id.login_btn_login).performClick();
		toast("修改密码失败:旧密码错误");
		type(change, R.id.old_pass, "first1");
		change.findViewById(R.id.login_btn_login).performClick();
		toast("修改密码完成。");
		assertFalse("changing the password logs out", app.isLogin());
		// The last login had remember-me ticked, so the dialog comes back filled with the new
		// password.
		assertLoginDialogShows(main, account, "second2", true);

		login(main, account, "first1", true);
		toast("登录失败，账号或密码错误");
		login(main, account, "second2", true);
		toast("登录成功");
		assertEquals("张丽", app.getLoginInfo().getName());
		loginOrLogout(main);
		assertFalse(app.isLogin());
		assertEquals("用户登录", item0(menu(main)));
		assertLoginDialogShows(main, account, "second2", true);

		// Logging in without remember-me and then out again must leave the login dialog empty.
		login(main, account, "second2", false);
		toast("登录成功");
		loginOrLogout(main);
		assertLoginDialogShows(main, "", "", false);
	}

	@Test
	public void retrievePasswordAnswersByTheServersCheck() throws Exception {
		TestSupport.app();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = menu(main);
		// Menu position 3 opens the retrieve-password dialog.
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		RegetPasswordDialog reget = next(main, RegetPasswordDialog.class);
		type(reget, R.id.pass_account, "mama");
		type(reget, R.id.pass_email, "other@example.com");
		reget.findViewById(R.id.login_btn_getPass).performClick();
		toast("取回密码失败:用户名与邮箱不符");
		type(reget, R.id.pass_email, "mama@example.com");
		reget.findViewById(R.id.login_btn_getPass).performClick();
		toast("密码已发送到您的邮箱");
		assertTrue(reget.isFinishing());
	}
}
