package cn.sd.ytu.yk3372.myrenren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the renren.com stand-in once a JVM and walks the app's screens as a user does. */
class Renren {

	static void start() throws Exception {
		if (System.getProperty("renren.standin") == null) {
			renren.RenrenServer.start("stubs/renren/data.txt");
			System.setProperty("renren.standin", "started");
		}
	}

	/** Waits for the app's worker threads, running what they post to the main thread. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	static AlertDialog waitForDialog(String message) throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps OK on the dialog in front and returns the dialog that the app shows next. */
	static AlertDialog confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void typeAndLogin(Login login, String email, String password) {
		((EditText) login.findViewById(R.id.username)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
	}

	/** Starts the app from the launcher. */
	static Login launch() {
		Intent main = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("cn.sd.ytu.yk3372.myrenren");
		return Robolectric.buildActivity(Login.class, main).setup().get();
	}

	/** Signs in from Login and returns the intent that the dialog's OK starts ListShow with. */
	static Intent signIn(String email, String password) throws Exception {
		start();
		Login login = launch();
		typeAndLogin(login, email, password);
		waitForDialog("登录成功");
		confirm();
		return shadowOf(login).getNextStartedActivity();
	}

	/** Signs in and opens the friend list as the app does, once it shows the groups. */
	static ActivityController<ListShow> openList() throws Exception {
		ActivityController<ListShow> list = Robolectric.buildActivity(ListShow.class,
				signIn("zhangsan@example.com", "123456")).setup();
		ExpandableListView groups = list.get().findViewById(R.id.fgroup);
		waitFor(() -> groups.getExpandableListAdapter() != null);
		return list;
	}
}
