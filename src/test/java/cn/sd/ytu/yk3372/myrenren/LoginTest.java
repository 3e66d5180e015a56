package cn.sd.ytu.yk3372.myrenren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void signInOpensTheListWithTheSessionCookie() throws Exception {
		Intent list = Renren.signIn("zhangsan@example.com", "123456");
		assertEquals(ListShow.class.getName(), list.getComponent().getClassName());
		// The cookie extra must be just the t cookie, in the form t=<hex> followed by a semicolon
		// and a space.
		assertTrue(list.getStringExtra("cookie").matches("t=[0-9a-f]+; "));
		assertEquals("zhangsan@example.com", list.getStringExtra("username"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Renren.start();
		Login login = Renren.launch();
		Renren.typeAndLogin(login, "zhangsan@example.com", "654321");
		Renren.waitForDialog("请确认你的用户名和密码");
		// Only the error dialog appears; no next activity was started.
		assertTrue(shadowOf(login).getNextStartedActivity() == null);
	}

	@Test
	public void emptyOrMalformedNameIsRefusedBeforeAnyRequest() throws Exception {
		Login login = Renren.launch();
		// A password of one space counts as empty. The second call uses a name with no domain and
		// must get a different message.
		Renren.typeAndLogin(login, "zhangsan@example.com", " ");
		Renren.waitForDialog("用户名或密码不能为空");
		Renren.typeAndLogin(login, "zhangsan", "123456");
		Renren.waitForDialog("请正确输入你的用户名");
	}

	@Test
	public void rememberedPasswordIsKeptEncryptedAndFilledInNextTime() throws Exception {
		Renren.start();
		Login login = Renren.launch();
		// Checking remember first shows a dialog titled 提示.
		login.findViewById(R.id.rememberpwd).performClick();
		assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		Renren.typeAndLogin(login, "lisi@example.com", "abc-654321");
		Renren.waitForDialog("登录成功");
		SharedPreferences info = login.getSharedPreferences("Info", Context.MODE_PRIVATE);
		// The stored values must be non-empty yet contain neither the plain name nor the password,
		// so they are not kept as typed.
		assertFalse(info.getString("USERNAME", "").isEmpty());
		assertFalse(info.getString("USERNAME", "").contains("lisi"));
		assertFalse(info.getString("PASSWORD", "").contains("654321"));

		Login next = Renren.launch();
		assertEquals("lisi@example.com", ((EditText) next.findViewById(R.id.username)).getText().toString());
		assertEquals("abc-654321", ((EditText) next.findViewById(R.id.password)).getText().toString());
		CheckBox remember = next.findViewById(R.id.rememberpwd);
		assertTrue(remember.isChecked());

		// Unchecking and signing in again must reset both stored values to empty strings, not
		// remove them.
		remember.setChecked(false);
		Renren.typeAndLogin(next, "lisi@example.com", "abc-654321");
		Renren.waitForDialog("登录成功");
		assertEquals("", info.getString("USERNAME", null));
		assertEquals("", info.getString("PASSWORD", null));
	}

	@Test
	public void aboutShowsTheAboutDialog() {
		Login login = Renren.launch();
		shadowOf(login).clickMenuItem(1);
		assertEquals("关于本软件", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
