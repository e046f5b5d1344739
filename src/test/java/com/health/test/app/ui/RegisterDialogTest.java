package com.health.test.app.ui;

import static org.junit.Assert.assertEquals;

import com.health.test.app.R;

import org.junit.Test;

/** The register form's checks, first failing field first. */
public class RegisterDialogTest {

	@Test
	public void formIsCheckedInOrder() {
		assertEquals(R.string.msg_login_acount_null, RegisterDialog.validate("", "a@b.cn", "x", "x"));
		assertEquals(R.string.msg_login_email_null, RegisterDialog.validate("a", " ", "x", "x"));
		assertEquals(R.string.msg_login_email_error, RegisterDialog.validate("a", "ab.cn", "x", "x"));
		assertEquals(R.string.msg_login_pwd_null, RegisterDialog.validate("a", "a@b.cn", "", "x"));
		assertEquals(R.string.msg_login_pwd_again_null, RegisterDialog.validate("a", "a@b.cn", "x", ""));
		assertEquals(R.string.msg_login_pwd_again_error, RegisterDialog.validate("a", "a@b.cn", "x", "y"));
		assertEquals(0, RegisterDialog.validate("a", "a@b.cn", "x", "x"));
	}
}
