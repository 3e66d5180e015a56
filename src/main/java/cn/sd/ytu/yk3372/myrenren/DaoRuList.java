/*
 * Shows the names in Datas.type4 as a multiple-choice list and imports the chosen friends into the
 * device contacts. Row i is built from type4.get(i), so the row positions collected in
 * checkedPositions are used directly as indexes into type4; type4 must be filled before this
 * activity starts. The import menu item shows a confirmation, then an account picker, which stores
 * the choice in accountInfo and calls contactsHandle. contactsHandle adds each selected friend
 * through HandleInfoUtils.addContact on a worker thread while a horizontal ProgressDialog counts
 * them.
 */
package cn.sd.ytu.yk3372.myrenren;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.sd.ytu.yk3372.Data.Datas;
import cn.sd.ytu.yk3372.Util.HandleInfoUtils;
import cn.sd.ytu.yk3372.Util.People;

import com.wooboo.adlib_android.WoobooAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 导入联系人
 *
 */
public class DaoRuList extends ListActivity {

	// 全选、取消全选、导入好友三个菜单选项
	private static final int SelectAll = Menu.FIRST;
	/**
	 * Menu item ids, matched by the switch in onOptionsItemSelected.
	 */
	private static final int SelectNone = Menu.FIRST + 1;
	private static final int DaoruFriends = Menu.FIRST + 2;

	// 报错标签
	String TAG = "RenRen";

	// 当前代码调用的是android内建的方法，返回一个ListView(添加Wooboo自带广告)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.daoru);

		// The ad view is built in code and appended to the daoru LinearLayout, so setContentView
		// must come first.
		WoobooAdView adView = new WoobooAdView(this, Color.rgb(170, 100, 0), Color.BLACK, false,
				60, null);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		adView.setLayoutParams(params);

		LinearLayout layout = (LinearLayout) findViewById(R.id.daoru);
		layout.addView(adView);

		this.setTitle("选择导入联系人...");

		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		// One map per friend, in type4 order, keyed by FriendName to match the adapter's from
		// array.
		for (int i = 0; i < Datas.type4.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("FriendName", Datas.type4.get(i).name);
			data.add(map);
		}
		// 为这个data指定一个adapter(适配器)连接数据源与AdapterView
		ListAdapter listAdapter = new SimpleAdapter(DaoRuList.this, data,
				android.R.layout.simple_list_item_multiple_choice,
				new String[] { "FriendName" },
				new int[] { android.R.id.text1 });
		setListAdapter(listAdapter);

		lv = getListView();
		// 是否可以响应事件
		lv.setItemsCanFocus(false);
		// 可以连续选择简单的单个item
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv.setSelector(R.drawable.listselect_bg);
	}

	// 当choicemode不为none时,获取当前是否选中
	ListView lv = null;

	// 定义一个集合将需要添加好友的item存入hashset中
	Set<String> checkedPositions = new HashSet<String>();

	@Override
	protected void onListItemClick(ListView l, View iv, int position, long id) {
		super.onListItemClick(l, iv, position, id);

		// The ListView has already toggled the row when this runs, so isItemChecked reports the
		// new state; positions are stored as strings, e.g. row 3 as "3".
		if (l.isItemChecked(position)) {
			checkedPositions.add(position + "");
		} else {
			checkedPositions.remove(position + "");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, SelectAll, 0, "全选")
				.setIcon(R.drawable.ic_menu_multiselect);
		menu.add(0, SelectNone, 1, "取消全选")
				.setIcon(R.drawable.img_deselect_all);
		menu.add(0, DaoruFriends, 2, "导入选中联系人").setIcon(
				android.R.drawable.ic_menu_add);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case SelectAll:
			// Checks every row and records each index; the set ignores indexes already present.
			for (int i = 0; i < lv.getCount(); i++) {
				lv.setItemChecked(i, true);
				checkedPositions.add(i + "");
			}
			break;

		case SelectNone:
			// Unchecks every row and removes each index, leaving checkedPositions empty.
			for (int i = 0; i < lv.getCount(); i++) {
				lv.setItemChecked(i, false);
				checkedPositions.remove(i + "");
			}
			break;

		case DaoruFriends:
			// 添加到联系人中
			AccountManager account = AccountManager.get(this);

			// Names and types are copied into parallel arrays so the picker's item index selects
			// both.
			Account[] accounts = account.getAccounts();
			final String accountName[] = new String[accounts.length];
			final String type[] = new String[accounts.length];
			for (int i = 0; i < accounts.length; i++) {
				accountName[i] = accounts[i].name;
				type[i] = accounts[i].type;
			}

			// Built here but shown only from the confirmation's OK button, and only when at least
			// one account exists.
			final Dialog chooseDialog = new AlertDialog.Builder(this)
					.setTitle("选择要导入的账户")
					.setItems(accountName, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							accountInfo[0] = accountName[item];
							accountInfo[1] = type[item];
							contactsHandle();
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
							"此操作会把'当前选择的好友记录'导入你的通讯录。\n注意:只需导入SIM卡、手机上或者是你的google账户等其中一个即可（常用的）。如果没有账户显示，则默认导入手机里。")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// With no accounts, both accountInfo slots are null and the
									// import runs without a picker.
									if (accounts.length == 0) {
										accountInfo[0] = null;
										accountInfo[1] = null;
										contactsHandle();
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
		}
		return super.onOptionsItemSelected(item);
	}

	// 定义accountInfo数组用于储存账户信息,0表示账号1表示type类型
	private String[] accountInfo = new String[2];
	// 定义进度条
	private ProgressDialog mDialog;
	/**
	 * Progress counter shared with the worker thread; it is static, so contactsHandle resets it to
	 * 0 before each import.
	 */
	static int num = 0;

	/**
	 * The worker is created first but started only after mDialog is assigned and shown, because
	 * run() reads mDialog. With nothing selected the loop is skipped, max is 0 and the dialog is
	 * dismissed at once.
	 */
	public void contactsHandle() {

		final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 遍历选中的好友位置并逐个导入
					Iterator<String> its = checkedPositions.iterator();
					while (its.hasNext()) {
						// Turns the stored string back into a row index, which is also the type4
						// index.
						int position = Integer.parseInt(its.next());
						People p = Datas.type4.get(position);
						insertYourContacts(p);
						// Advances the bar by one friend; e.g. the 2nd of 5 selected sets progress
						// 2 of max 5.
						mDialog.setProgress(++num);
					}
				} catch (Exception e) {
					// A failure stops the remaining imports, but the dialog is still dismissed in
					// finally.
					e.printStackTrace();
				} finally {
					mDialog.dismiss();
				}
			}
		});

		mDialog = new ProgressDialog(DaoRuList.this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Max equals the number of checked rows, matching one setProgress step per friend.
		mDialog.setMax(checkedPositions.size());
		mDialog.setIcon(R.drawable.ic_menu_wait);
		num = 0;// 初始化为0
		mDialog.setProgress(0);
		// 设置ProgressDialog 是否为无限加载
		mDialog.setIndeterminate(false);
		mDialog.setTitle("温馨提示");
		mDialog.setMessage("正在导入联系人,请稍后");
		mDialog.setCancelable(false);
		mDialog.show();
		t.start();
	}

	/**
	 * accountInfo holds the picked account name and type, or two nulls; Datas.loginname is passed
	 * along with them.
	 */
	public void insertYourContacts(People p) {
		HandleInfoUtils.addContact(DaoRuList.this, p, accountInfo,
				Datas.loginname);
	}
}
