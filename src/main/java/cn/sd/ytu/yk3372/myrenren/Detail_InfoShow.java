/*
 * Shows one friend's details, received as a serialized People and a cookie string in the starting
 * Intent's extras. onCreate loads the head image from a per-login folder and replaces null or "-1"
 * fields with empty strings. It links the QuickContactBadge to a device contact found by phone
 * number, then fills the text views. The menu can re-fetch the head image on a worker thread and
 * rerun onCreate, import the friend through an account picker, or open FriendsWebView with the
 * cookie and the friend's id.
 */
package cn.sd.ytu.yk3372.myrenren;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import cn.sd.ytu.yk3372.Data.Datas;
import cn.sd.ytu.yk3372.Util.HandleInfoUtils;
import cn.sd.ytu.yk3372.Util.People;

import com.wooboo.adlib_android.WoobooAdView;

public class Detail_InfoShow extends Activity {

	private TextView detail_name;
	private TextView detail_phone;
	private TextView detail_email;
	private TextView detail_qq;
	private TextView detail_msn;
	private TextView detail_address;
	private TextView detail_bak;

	String TAG = "Renren";

	private static final int RefreshHeadimg = Menu.FIRST;
	private static final int Add = Menu.FIRST + 1;
	private static final int Aboutit = Menu.FIRST + 2;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, RefreshHeadimg, 0, "刷新该联系人头像").setIcon(
				android.R.drawable.ic_popup_sync);
		menu.add(0, Add, 0, "导入通讯录").setIcon(android.R.drawable.ic_menu_add);
		menu.add(0, Aboutit, 0, "查看该好友空间").setIcon(
				android.R.drawable.ic_menu_info_details);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case RefreshHeadimg:
			// Captured in a final local so the worker thread can use it.
			final People p = people;
			final ProgressDialog dialog = new ProgressDialog(Detail_InfoShow.this);
			dialog.setMessage("更新中...");
			dialog.show();
			Thread tt = new Thread(new Runnable() {

				@Override
				public void run() {
					// Runs off the UI thread; the progress dialog is dismissed from the worker
					// once the call returns.
					HandleInfoUtils.getHeadImg(p);
					dialog.dismiss();
					// 头像下载结束后回到界面线程重新加载界面
					runOnUiThread(new Runnable() {
						public void run() {
							// Reruns onCreate with a null bundle: this reads the Intent extras
							// again, rebuilds the layout and ad view, and decodes the head image
							// file again.
							onCreate(null);
						}
					});
				}
			});
			tt.start();

			break;
		case Add:
			// 添加到联系人中
			AccountManager account = AccountManager.get(this);

			// Account names and types go into parallel arrays so the picker index selects both.
			Account[] accounts = account.getAccounts();
			final String accountName[] = new String[accounts.length];
			final String type[] = new String[accounts.length];
			for (int i = 0; i < accounts.length; i++) {
				accountName[i] = accounts[i].name;
				type[i] = accounts[i].type;
			}

			// Shown only from the confirmation's OK button, and only when at least one account
			// exists.
			final Dialog chooseDialog = new AlertDialog.Builder(this)
					.setTitle("选择要导入的账户")
					.setItems(accountName, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							accountInfo[0] = accountName[item];
							accountInfo[1] = type[item];
							insertYourContacts(people);
						}
					}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							}).create();

			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(
							"此操作会把'该好友记录'导入你的通讯录。\n注意:导入SIM卡、手机上或者是你的google账户等，只需选择一个账户导入即可(常用的)。如果没有账户显示，则默认导入手机里")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// With no accounts, both accountInfo slots are null and the
									// contact is added directly.
									if (accounts.length == 0) {
										accountInfo[0] = null;
										accountInfo[1] = null;
										// people here already has its "-1" fields replaced by
										// empty strings from onCreate.
										insertYourContacts(people);
									} else
										chooseDialog.show();

								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							}).show();

			break;
		case Aboutit:
			String id = people.id;
			Bundle b = new Bundle();
			// FriendsWebView receives the cookie handed to this screen plus the friend's id.
			b.putString("cookie", cookie);
			b.putString("id", id);
			Intent i = new Intent();
			i.putExtras(b);
			i.setClass(Detail_InfoShow.this, FriendsWebView.class);
			startActivity(i);
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	// 定义accountInfo数组用于储存账户信息,0表示账号1表示type类型
	private String[] accountInfo = new String[2];
	/**
	 * Set from the Intent extra in onCreate; read only when opening FriendsWebView.
	 */
	private String cookie = null;

	public void insertYourContacts(People p) {
		HandleInfoUtils.addContact(Detail_InfoShow.this, p, accountInfo,
				Datas.loginname);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("详细信息");
		Intent i = this.getIntent();
		Bundle b = i.getExtras();
		// The starting Intent must carry extras with a People under the key people; a missing
		// bundle or entry leads to a NullPointerException below.
		people = (People) b.getSerializable("people");
		cookie = b.getString("cookie");

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.detail_info_show);

		WoobooAdView adView = new WoobooAdView(this, Color.rgb(170, 100, 0), Color.WHITE, false,
				60, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		adView.setLayoutParams(params);
		// The ad view is appended after setContentView, into the detail_infoads LinearLayout.
		LinearLayout layout = (LinearLayout) findViewById(R.id.detail_infoads);
		layout.addView(adView);
		/**
		 * 完全显示添加联系人头像信息
		 */
		init_view();

		// The path is img_path/loginname/id.png, e.g. login a and id 42 give
		// /sdcard/renren/a/42.png. decodeFile returns null when the file is missing or unreadable,
		// and the bundled head drawable is then used.
		Bitmap bitMap = BitmapFactory.decodeFile(Datas.img_path + "/"
				+ Datas.loginname + "/" + people.id + ".png");
		if (bitMap != null)
			detail_head.setImageBitmap(bitMap);
		else
			detail_head.setImageResource(R.drawable.head);
		// "-1" 表示该项为空
		people.phone = (people.phone != null && !people.phone.equals("-1")) ? people.phone
				: "";
		people.email = (people.email != null && !people.email.equals("-1")) ? people.email
				: "";
		people.QQ_No = (people.QQ_No != null && !people.QQ_No.equals("-1")) ? people.QQ_No
				: "";
		people.MSN_No = (people.MSN_No != null && !people.MSN_No.equals("-1")) ? people.MSN_No
				: "";
		people.address = (people.address != null && !people.address
				.equals("-1")) ? people.address : "";
		people.bak = (people.bak != null && !people.bak.equals("-1")) ? people.bak
				: "";

		// After the normalization above, phone is never null, so equals is safe here; the contacts
		// lookup runs only when a number exists.
		if (!people.phone.equals("")) {
			Uri lookupUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(people.phone));
			Cursor c = getContentResolver().query(
					lookupUri, null, null, null, null);
			// Columns are read by position from a null (all-column) projection. On a match the
			// badge opens that contact; otherwise it is tied to the number with lazy lookup.
			if (c.moveToFirst()) {
				long contactId = c.getLong(0);// 获取联系人Id
				String lookupKey = c.getString(6);// 获取联系人LOOKUP_KEY
				detail_head.assignContactUri(ContactsContract.Contacts.getLookupUri(contactId,
						lookupKey));
			} else
				detail_head.assignContactFromPhone(people.phone, true);
			c.close();
		}
		detail_name.setText(people.name);
		detail_phone.setText(people.phone);
		detail_email.setText(people.email);
		detail_qq.setText(people.QQ_No);
		detail_msn.setText(people.MSN_No);
		// Wrapping the address in u tags and passing it through Html.fromHtml shows it underlined,
		// marking it as tappable.
		detail_address.setText(Html.fromHtml("<u>" + people.address + "</u>"));
		detail_bak.setText(people.bak);

		/**
		 * 手机地图支持
		 */
		detail_address.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empty addresses, including former "-1" values, are ignored. Otherwise a geo URI
				// with the encoded address as query asks a maps app to search for it, e.g.
				// geo:0,0?q=Main%20St.
				if (people.address != null && !people.address.equals("")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri
							.parse("geo:0,0?q=" + Uri.encode(people.address));
					intent.setData(uri);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 手机好友信息处理代码
	 */
	private People people;
	// 控件声明
	private QuickContactBadge detail_head;

	/**
	 * Must run after setContentView, since each findViewById looks in the detail_info_show layout.
	 */
	private void init_view() {
		detail_head = (QuickContactBadge) findViewById(R.id.detail_headimg);
		detail_name = (TextView) findViewById(R.id.detail_username);
		detail_phone = (TextView) findViewById(R.id.detail_phonenum);
		detail_email = (TextView) findViewById(R.id.detail_email);
		detail_qq = (TextView) findViewById(R.id.detail_qq);
		detail_msn = (TextView) findViewById(R.id.detail_msn);
		detail_address = (TextView) findViewById(R.id.detail_address);
		detail_bak = (TextView) findViewById(R.id.detail_bak);
	}

}
