package cn.sd.ytu.yk3372.myrenren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void emptyOrMalformedNameIsRefusedBeforeAnyRequest() throws Exception {
		Login login = Robolectric.setupActivity(Login.class);
		Renren.typeAndLogin(login, "zhangsan@example.com", " ");
		Renren.waitForDialog("用户名或密码不能为空");
		Renren.typeAndLogin(login, "zhangsan", "123456");
		Renren.waitForDialog("请正确输入你的用户名");
	}

	@Test
	public void aboutShowsTheAboutDialog() {
		Login login = Robolectric.setupActivity(Login.class);
		shadowOf(login).clickMenuItem(1);
		assertEquals("关于本软件", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
