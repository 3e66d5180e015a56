/*
 * Shows a login screen, restores any saved credentials, checks that the username looks like an
 * email address and signs in on a background thread. TaskLogin runs both login calls, joins the
 * returned cookies into one string and reports an outcome code through messageListener on the UI
 * thread. Outcome 0 saves or clears the credentials and sets loggedIn. Every outcome goes to
 * showDialog, whose OK button opens ListShow with the cookie string and login name only after
 * loggedIn is true. The fields user, pwd, cookiestring and loggedIn are shared by the click
 * handler, the worker thread and the handler.
 */
package cn.sd.ytu.yk3372.myrenren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.sd.ytu.yk3372.Data.Datas;
import cn.sd.ytu.yk3372.Util.LoginRenren;
import cn.sd.ytu.yk3372.Util.Simple_Encrypt;

import com.wooboo.adlib_android.WoobooAdView;

import java.io.File;
import java.net.UnknownHostException;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.cookie.Cookie;

public class Login extends Activity {
	private EditText username, password;
	private String user, pwd;
	private Button login;
	ProgressDialog mDialog = null;
	List<Cookie> cookies = null;
	String cookiestring = "";
	boolean loggedIn = false;
	private final int ABOUT = 1;
	String TAG="RenRenContact";
	private CheckBox rememberpwd;

	/**
	 * Outcome codes in arg1 are set in TaskLogin.run: 0 for success, 1 when the host could not be
	 * resolved, 2 for any other exception.
	 */
	private Handler messageListener = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				SharedPreferences settings = getSharedPreferences("Info", MODE_PRIVATE);
				// The values are re-read from the fields because user and pwd held the login
				// values, which the encrypted copies now overwrite. If encryption throws, whatever
				// user and pwd hold at that point is stored.
				if (rememberpwd.isChecked()) {
					user = username.getText().toString().trim();
					pwd = password.getText().toString().trim();
					try {
						user = Simple_Encrypt.encrypt(
								"cn.sd.ytu.yk3372.myrenren", user);
						pwd = Simple_Encrypt.encrypt(
								"cn.sd.ytu.yk3372.myrenren", pwd);
					} catch (Exception e) {
						e.printStackTrace();
					}
					settings.edit().putString("USERNAME", user)
							.putString("PASSWORD", pwd).commit();
				} else {
					// Clearing to empty strings makes onCreate find no saved account and leave the
					// box unchecked.
					settings.edit().putString("USERNAME", "")
							.putString("PASSWORD", "").commit();
				}
				Datas.loginname=username.getText().toString();
				// This is set before showDialog so the dialog adds a Cancel button and its OK
				// button moves on to the list screen.
				loggedIn = true;
				showDialog("登录成功");
				break;
			case 1:

				showDialog("请检查你的网络是否连接好...");

				break;
			case 2:
				showDialog("请确认你的用户名和密码");
				break;
			}

		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login);
		WoobooAdView ad = new WoobooAdView(this, Color.rgb(170, 100, 0),
				Color.BLUE, false, 60, null);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ad.setLayoutParams(l);
		LinearLayout layout = (LinearLayout) findViewById(R.id.loginads);
		layout.addView(ad);

		// This makes sure the image directory exists. mkdir creates only the last path segment, so
		// its parent must already exist.
		File dirFile = new File(Datas.img_path);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}

		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);
		rememberpwd = (CheckBox) findViewById(R.id.rememberpwd);
		// Checking the box asks for confirmation first. Cancel unchecks it again, and OK keeps it
		// checked. Unchecking shows no dialog.
		rememberpwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rememberpwd.isChecked()) {
					new AlertDialog.Builder(Login.this)
							.setTitle("提示")
							.setMessage(
									"此操作会记住你的密码，建议非本人不要记住密码！取消选择‘记住密码’将会在你下次登录时自动清理账户信息")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											rememberpwd.setChecked(false);
										}
									}).show();
				}

			}
		});

		SharedPreferences settings = getSharedPreferences("Info", MODE_PRIVATE);
		user = settings.getString("USERNAME", "");
		pwd = settings.getString("PASSWORD", "");
		// Saved values are decrypted with the same key string used when saving them. On an
		// exception, the fields keep whatever values were reached by then.
		try {
			user = Simple_Encrypt.decrypt("cn.sd.ytu.yk3372.myrenren", user);
			pwd = Simple_Encrypt.decrypt("cn.sd.ytu.yk3372.myrenren", pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		username.setText(user);
		password.setText(pwd);
		if (!user.equals("")) {
			rememberpwd.setChecked(true);
		}

		login.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				user = username.getText().toString().trim();
				pwd = password.getText().toString().trim();
				if (user.equals("") || pwd.equals("")) {
					showDialog("用户名或密码不能为空");
				} else {
					String p = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
					boolean result = Pattern.matches(p, user);
					if (result) {
						// The progress dialog is shown before the thread starts so that TaskLogin
						// can dismiss it when it finishes.
						showLoginDialog();
						new Thread(new TaskLogin()).start();
					} else {
						showDialog("请正确输入你的用户名");
					}
				}
			}

		});

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, ABOUT, Menu.NONE, "关于").setIcon(
				android.R.drawable.ic_menu_info_details);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Only ABOUT is handled, and both buttons of its dialog just close it. The superclass
		// result is returned for every item.
		case ABOUT:
			new AlertDialog.Builder(Login.this)
					.setTitle("关于本软件")
					.setMessage(
							"欢迎使用本软件！\n1.本软件主要是用于将人人网(renren.com)上你的好友通讯录信息获取到手机上，然后你可以将有通讯录的好友导入你的手机里。\n"
									+ "2.进入列表界面后，默认没有获取好友头像，因为毕竟流量消耗比较大，你可以手动点击菜单项对应项进行获取你好友的头像。同样你也可以点击想显示头像的好友，进入详细介绍界面后，选择菜单中的'刷新好友头像'即可获得该好友的头像。\n"
									+ "3.本软件的使用，强烈推荐使用无线网(wifi等),因为在获取信息时消耗流量比较大！\n官方网站：http://www.appsite.example,敬请关注~")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	private void showLoginDialog() {
		// Display the progress bar
		mDialog = ProgressDialog.show(Login.this, "提示", "登录中,请稍后……",
				true);
	}

	public class TaskLogin implements Runnable {
		public void run() {
			Message msg = Message.obtain();
			try {
				// Only the cookies from the first call are kept; the second call's result is not
				// used. If cookies is null, the loop throws and the outcome is 2. Each cookie adds
				// name=value and a separator, so two cookies give "a=1; b=2; ".
				cookies = new LoginRenren().LoginmyRenren(Login.this, user, pwd);
				new LoginRenren().Loginwaprenren(Login.this);
				cookiestring = "";
				for (int i = 0; i < cookies.size(); i++) {
					cookiestring += cookies.get(i).getName() + "="
							+ cookies.get(i).getValue() + "; ";
				}
				msg.arg1 = 0;
			} catch (UnknownHostException e) {
				msg.arg1 = 1;
			} catch (Exception e) {
				msg.arg1 = 2;
			} finally {
				// The finally block posts exactly one outcome message for each attempt, whether it
				// succeeded or failed.
				messageListener.sendMessage(msg);
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}

		}

	}

	/**
	 * All messages go through this dialog. Only after a successful login does OK start ListShow
	 * with the extras "cookie" and "username" and finish this screen. Only then is a Cancel button
	 * added, which keeps the user on the login screen.
	 */
	public void showDialog(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(Login.this);
		dialog.setTitle("提示").setMessage(msg);
		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (loggedIn) {
							Intent i = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("cookie", cookiestring);
							bundle.putString("username", Datas.loginname);
							i.putExtras(bundle);
							i.setClass(Login.this, ListShow.class);
							startActivity(i);
							finish();
						}
					}
				});
		if (loggedIn) {
			dialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		}
		dialog.show();
	}
}
