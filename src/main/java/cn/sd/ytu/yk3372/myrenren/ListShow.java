/*
 * Shows the signed-in user's Renren contacts in an expandable list of four groups, filled in
 * stages that a main-thread Handler drives. onCreate reads the session cookie and starts a thread
 * that downloads the contact list into the shared static lists in Datas; that thread posts message
 * 11. The handler then shows a progress bar and starts a coordinator that runs four workers to
 * fetch details for the first two groups, and posts 12 to build the list. Head images are fetched
 * on menu request through messages 23 or 24, and 25 refreshes the list. All workers share the
 * static counter num to drive the progress bar.
 */
package cn.sd.ytu.yk3372.myrenren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.sd.ytu.yk3372.Data.Datas;
import cn.sd.ytu.yk3372.Util.HandleInfoUtils;
import cn.sd.ytu.yk3372.Util.LoginRenren;
import cn.sd.ytu.yk3372.Util.People;

import com.wooboo.adlib_android.WoobooAdView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListShow extends Activity {
	String TAG = "RenRen";
	/**
	 * Session cookie from the launching Intent. It is sent as the Cookie header on every request,
	 * used for logout in onDestroy and passed on to Detail_InfoShow.
	 */
	private String cookie = null;
	private ExpandableListView elv;
	private FriendInfo adapter;
	private List<String> group;
	private List<List<People>> child;
	/**
	 * getBasicInfo sends the first instance with what 11. Every later sender assigns a fresh
	 * Message before sending instead of reusing the one already queued.
	 */
	private Message message = new Message();
	private ProgressDialog mDialog;
	/**
	 * True when the image directory for this login exists. It picks the menu label "update" over
	 * "download".
	 */
	boolean is_downloadimg = false;

	/**
	 * Menu item ids, shared by onCreateOptionsMenu and the switch in onOptionsItemSelected.
	 */
	private final int User_Info = 1;
	private final int Is_ShowImg = 2;
	private final int Insert_Contact = 3;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.infoshow);
		Intent i = getIntent();
		// The launching Intent must carry extras with "cookie". getExtras() returns null otherwise
		// and this line throws.
		cookie = i.getExtras().getString("cookie");
		File dirFile = new File(Datas.img_path + "/" + Datas.loginname);
		if (!dirFile.exists()) {
			is_downloadimg = false;
		} else {
			is_downloadimg = true;
		}

		// The lists must be emptied before the basic-info thread appends to them. Otherwise a new
		// launch would add to the contacts left from an earlier one.
		init_Datas();
		showProgressDialog("获取基本信息中...");
		basicinfo = new Thread(new getBasicInfo());
		basicinfo.start();

		// t1 to t4 are only built here and are started later by getDetailInfo. Each reads the list
		// size when it runs, so it sees the filled list. t1 takes indices [0, size/2) of type4 and
		// t2 takes the rest: for size 7, t1 does 0..2 and t2 does 3..6.
		t1 = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < Datas.type4.size() / 2; i++) {
						// The group marker is set before the fetch, so it stays even when the
						// fetch for this friend fails.
						Datas.type4.get(i).type = 4;
						try {
							getDetailInfo(Datas.type4.get(i));
						} catch (Exception e) {
							// 取不到这个好友的详细信息时跳过他，接着取后面的好友
							e.printStackTrace();
						}
						Log.i("type4", "YK" + i);
						// Counts every friend processed, failures included. The maximum set in
						// case 11 is the sum of both group sizes, so the bar ends full.
						num++;

						mDialog.setProgress(num);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		t2 = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = Datas.type4.size() / 2; i < Datas.type4
							.size(); i++) {
						Datas.type4.get(i).type = 4;
						try {
							getDetailInfo(Datas.type4.get(i));
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.i("type64", "YK" + i);
						num++;
						mDialog.setProgress(num);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});

		// t3 and t4 split type5 the same way as t1 and t2 split type4, marking each entry with 5.
		t3 = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < Datas.type5.size() / 2; i++) {
						Datas.type5.get(i).type = 5;
						try {
							getDetailInfo(Datas.type5.get(i));
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.i("type5", "YK" + i);
						num++;

						mDialog.setProgress(num);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		t4 = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = Datas.type5.size() / 2; i < Datas.type5
							.size(); i++) {
						Datas.type5.get(i).type = 5;
						try {
							getDetailInfo(Datas.type5.get(i));
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.i("type5", "YK" + i);
						num++;
						mDialog.setProgress(num);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// h1 to h4 are built here but never started here. The unstarted threads report isAlive
		// false, and the wait loop in getHeadImage depends on that. The split into halves matches
		// the one used for details.
		h1 = new Thread(headTask1 = new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < Datas.type4.size() / 2; ++i) {
						HandleInfoUtils.getHeadImg(Datas.type4.get(i));
						Log.i("img4", "aba" + i);
						num++;
						mDialog.setProgress(num);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		h2 = new Thread(headTask2 = new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = Datas.type4.size() / 2; i < Datas.type4
							.size(); ++i) {
						HandleInfoUtils.getHeadImg(Datas.type4.get(i));
						Log.i("img4", "aba" + i);
						num++;
						mDialog.setProgress(num);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		h3 = new Thread(headTask3 = new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < Datas.type5.size() / 2; ++i) {
						HandleInfoUtils.getHeadImg(Datas.type5.get(i));
						Log.i("img5", "aa" + i);
						num++;
						mDialog.setProgress(num);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		h4 = new Thread(headTask4 = new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = Datas.type5.size() / 2; i < Datas.type5
							.size(); ++i) {
						HandleInfoUtils.getHeadImg(Datas.type5.get(i));
						Log.i("img5", "aa" + i);
						num++;
						mDialog.setProgress(num);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Replaces the static lists with new empty ones, so any other screen reading Datas sees the
	 * new lists.
	 */
	private void init_Datas() {
		Datas.type4 = new ArrayList<People>();
		Datas.type5 = new ArrayList<People>();
		Datas.type6 = new ArrayList<People>();
		Datas.type7 = new ArrayList<People>();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, User_Info, 0, "我的信息").setIcon(
				android.R.drawable.ic_menu_info_details);
		String name = "下载头像";
		if (is_downloadimg) {
			name = "更新头像";
		}
		menu.add(0, Is_ShowImg, 0, name).setIcon(
				android.R.drawable.ic_popup_sync);
		menu.add(0, Insert_Contact, 0, "导入有通讯录的联系人").setIcon(
				android.R.drawable.ic_menu_add);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销
		try {
			// Logs the session out when the activity is destroyed. Errors are only printed so that
			// destruction carries on.
			new LoginRenren().LogoutMyrenren(cookie);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Checks the directory again on return from another screen, since images may have been
			// saved in the meantime.
			File dirFile = new File(Datas.img_path + "/" + Datas.loginname);
			if (!dirFile.exists()) {
				is_downloadimg = false;
			} else {
				is_downloadimg = true;
			}
			// adapter stays null until message 12 runs show(). On the first onResume the catch
			// absorbs the exception this call throws.
			adapter.notifyDataSetInvalidated();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case User_Info:
			// people
			People p = Datas.userinfo;
			Bundle b = new Bundle();
			b.putSerializable("people", p);
			b.putString("cookie", cookie);
			Intent i = new Intent();
			i.putExtras(b);
			i.setClass(this, Detail_InfoShow.class);
			startActivity(i);

			break;
		case Is_ShowImg:
			String[] items = new String[] { "获取有通讯录联系人头像", "获取无通讯录联系人头像" };
			Dialog dialog = new AlertDialog.Builder(this).setTitle(
					"请选择不同类别获取头像\n建议使用无线网wifi").setItems(items,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// Choice 0 selects type4 (choosetype false, message 23). Choice 1
							// selects type5 (choosetype true, message 24). choosetype is set
							// before the message is sent, so getHeadImage reads the matching
							// value.
							switch (item) {
							case 0:
								is_downloadimg = true;
								choosetype = false;
								message = new Message();
								message.what = 23;
								messageListener.sendMessage(message);
								break;
							case 1:
								is_downloadimg = true;
								choosetype = true;
								message = new Message();
								message.what = 24;
								messageListener.sendMessage(message);

								break;

							}

						}
					}).create();
			dialog.show();
			break;

		case Insert_Contact:
			Intent intent = new Intent();
			intent.setClass(this, DaoRuList.class);
			startActivity(intent);

			break;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs on the main thread from message 12, after the details are loaded. It adds the ad view
	 * to the listshowads container and then binds the list.
	 */
	public void show() {
		WoobooAdView ad = new WoobooAdView(this,
				Color.rgb(170, 100, 0), Color.BLACK, false, 60,
				null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ad.setLayoutParams(params);
		// 获取整个界面的布局，
		LinearLayout layout = (LinearLayout) this
				.findViewById(R.id.listshowads);
		layout.addView(ad);

		initialData();
		// 创建一个adapter来管理分组和子节点里面的组件
		elv = (ExpandableListView) findViewById(R.id.fgroup);
		// 为这个列表设置内容适配器
		adapter = new FriendInfo(this, group, child);
		elv.setAdapter(adapter);
		// 让列表默认展开显示
		elv.expandGroup(0);
		// 列表分组的指示器，就是左边的那个图片
		elv.setGroupIndicator(this.getResources()
				.getDrawable(R.drawable.narraw));
		// 取消列表的分割线
		elv.setDivider(this.getResources().getDrawable(R.drawable.white));
		elv.setSelector(R.drawable.listselect_bg);
		// 设置组内子项的分隔线
		elv.setChildDivider(this.getResources().getDrawable(R.drawable.divide));

		elv.setDividerHeight(1);
		// 只展开一个
		elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < group.size(); i++) {
					if (groupPosition != i) {
						elv.collapseGroup(i);
					}
				}
			}
		});

		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child lists are the same objects as the Datas lists, so the clicked entry
				// already carries its fetched details.
				People p = child.get(groupPosition).get(childPosition);
				Bundle b = new Bundle();
				b.putSerializable("people", p);
				b.putString("cookie", cookie);
				Intent i = new Intent();
				i.putExtras(b);
				i.setClass(ListShow.this, Detail_InfoShow.class);
				startActivity(i);

				return false;
			}

		});

	}

	private void showProgressDialog(String msg) {
		// Shows an indeterminate spinner. Later stages assign new dialogs to mDialog, so only the
		// latest one can be dismissed through the field.
		mDialog = ProgressDialog.show(this, "提示", msg, true);

	}

	/**
	 * group and child are parallel: label k names child list k, in the order 4, 5, 6, 7. These are
	 * the live Datas lists, not copies.
	 */
	public void initialData() {
		group = new ArrayList<String>();
		child = new ArrayList<List<People>>();
		group.add("有通讯录的联系人");
		child.add(Datas.type4);
		group.add("无通讯录的联系人");
		child.add(Datas.type5);
		group.add("MSN联系人");
		child.add(Datas.type6);
		group.add("Email联系人");
		child.add(Datas.type7);
	}

	/**
	 * Sends one GET with the session cookie, a Referer and a JSON Accept header, reads the whole
	 * body and parses it. Any exception is printed and parsing stops, which can leave the lists
	 * partly filled.
	 */
	public void getRenrenContent() {
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.protocol.cookie-policy",
					CookiePolicy.BROWSER_COMPATIBILITY);
			HttpGet httpGet = new HttpGet("http://www.renren.com/listcards");
			Header temp = new BasicHeader("Cookie", cookie);
			httpGet.addHeader(temp);
			Header temp1 = new BasicHeader("Referer",
					"http://www.renren.com/ajaxproxy.htm");
			httpGet.addHeader(temp1);
			Header temp2 = new BasicHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			httpGet.addHeader(temp2);
			HttpResponse httpResponse = client.execute(httpGet);
			String userlist;
			InputStream in = httpResponse.getEntity().getContent();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			while (true) {
				int len = in.read(buff);
				if (len == -1)
					break;
				buffer.write(buff, 0, len);
			}
			client.getConnectionManager().shutdown();

			// Decodes the bytes with the platform default charset.
			userlist = buffer.toString();
			JSONObject jsonObj = new JSONObject(userlist);
			// user
			JSONObject user = (JSONObject) jsonObj.get("user");
			Datas.userinfo.id = user.getString("id");
			Datas.userinfo.phone = user.getString("phone");
			Datas.userinfo.MSN_No = user.getString("msn");
			Datas.userinfo.name = user.getString("name");
			Datas.userinfo.headimg = user.getString("head");
			Datas.userinfo.address = user.getString("address");
			Datas.userinfo.email = user.getString("email");
			Datas.userinfo.QQ_No = user.getString("qq");
			Datas.userinfo.bak = user.getString("bak");

			JSONArray listcontent = jsonObj.getJSONArray("list");
			// The "list" array must hold at least four groups, in the order of the four Datas
			// lists. Only ids are taken for the first two groups. MSN and email entries carry
			// their name and address directly, so they need no detail fetch.
			JSONObject jobj = (JSONObject) listcontent.get(0);
			JSONArray listarray = jobj.getJSONArray("list");
			int i;
			// "有通讯录的联系人"
			for (i = 0; i < listarray.length(); i++) {
				People p = new People();
				p.id = ((JSONObject) listarray.get(i)).getString("id");
				Datas.type4.add(p);
			}
			JSONObject jobj1 = (JSONObject) listcontent.get(1);
			listarray = jobj1.getJSONArray("list");
			// 无通讯录的联系人
			for (i = 0; i < listarray.length(); i++) {
				People p = new People();
				p.id = ((JSONObject) listarray.get(i)).getString("id");
				Datas.type5.add(p);
			}

			JSONObject jobj2 = (JSONObject) listcontent.get(2);
			listarray = jobj2.getJSONArray("list");
			// MSN联系人
			for (i = 0; i < listarray.length(); i++) {
				People p = new People();
				p.name = ((JSONObject) listarray.get(i)).getString("name");
				p.MSN_No = ((JSONObject) listarray.get(i)).getString("msn");
				Datas.type6.add(p);
			}

			JSONObject jobj3 = (JSONObject) listcontent.get(3);
			listarray = jobj3.getJSONArray("list");
			// Email联系人
			for (i = 0; i < listarray.length(); i++) {
				People p = new People();
				p.name = ((JSONObject) listarray.get(i)).getString("name");
				p.email = ((JSONObject) listarray.get(i)).getString("email");
				Datas.type7.add(p);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 得到所要的信息 people
	private void getDetailInfo(People p) throws Exception {
		// Fetches one friend's card by id with the session cookie and overwrites every field of p,
		// id included, with the server's values. Exceptions reach the worker loop, which skips
		// this friend.
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.protocol.cookie-policy",
				CookiePolicy.BROWSER_COMPATIBILITY);

		String id = p.id;
		String detailUri = "http://www.renren.com/showcard?friendID=" + id;
		HttpGet httpGet = new HttpGet(detailUri);
		Header temp = new BasicHeader("Cookie", cookie);
		httpGet.addHeader(temp);
		HttpResponse response = client.execute(httpGet);
		InputStream in = response.getEntity().getContent();
		BufferedReader br = new BufferedReader(
				new InputStreamReader(in));
		StringBuffer sb = new StringBuffer();
		String data;
		while ((data = br.readLine()) != null) {
			// Each line is encoded with the default charset and then decoded as UTF-8. readLine
			// drops the line breaks, which does not matter for JSON.
			data = EncodingUtils.getString(
					data.getBytes(), "utf-8");
			sb.append(data);
		}
		client.getConnectionManager().shutdown();
		String detail = sb.toString();

		JSONObject jsonObj = new JSONObject(detail);
		p.id = jsonObj.getString("id");
		p.name = jsonObj.getString("name");
		p.headimg = jsonObj.getString("head");
		p.MSN_No = jsonObj.getString("msn");
		p.phone = jsonObj.getString("phone");
		p.QQ_No = jsonObj.getString("qq");
		p.email = jsonObj.getString("email");
		p.address = jsonObj.getString("address");
		p.bak = jsonObj.getString("bak");

	}

	/**
	 * Plain alert whose OK button only closes it.
	 */
	public void showDialog(String msg) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Body of the basicinfo thread. It dismisses the startup spinner after the download and then
	 * posts 11 through the Handler, because the next dialog must be built on the main thread.
	 */
	public class getBasicInfo implements Runnable {
		@Override
		public void run() {
			getRenrenContent();
			if (mDialog != null) {
				mDialog.dismiss();
			}
			message.what = 11;
			messageListener.sendMessage(message);
		}
	}

	private Thread t1, t2, t3, t4;
	private Thread h1, h2, h3, h4;
	// 头像下载的任务体：结束的线程不能再次start，每次下载都用它们新建线程
	private Runnable headTask1, headTask2, headTask3, headTask4;
	/**
	 * Static, so every instance shares one counter. Each batch resets it to zero before its
	 * workers start.
	 */
	static int num = 0;

	/**
	 * Body of the detailinfo thread. A Thread can be started only once, so this works once per
	 * activity instance, which matches message 11 being posted once.
	 */
	public class getDetailInfo implements Runnable {
		@Override
		public void run() {
			num = 0;
			t1.start();
			t2.start();
			t3.start();
			t4.start();
			// Polls without sleeping until all four workers have ended.
			while (true) {
				if (!t1.isAlive() && !t2.isAlive() && !t3.isAlive()
						&& !t4.isAlive()) {
					break;
				}

			}
			message = new Message();
			// Posted before the dialog is cancelled, so show() runs once the details are complete.
			message.what = 12;
			messageListener.sendMessage(message);
			if (mDialog != null) {
				mDialog.cancel();
			}

		}
	}

	private Thread detailinfo;

	private Thread basicinfo;

	/**
	 * Starts only the pair of threads for the chosen group. The pair not chosen is either
	 * unstarted from onCreate or finished from an earlier run, so it passes the isAlive check at
	 * once.
	 */
	public class getHeadImage implements Runnable {
		@Override
		public void run() {
			num = 0;
			if (!choosetype) {
				h1 = new Thread(headTask1);
				h2 = new Thread(headTask2);
				h1.start();
				h2.start();
			} else {
				h3 = new Thread(headTask3);
				h4 = new Thread(headTask4);
				h3.start();
				h4.start();
			}

			while (true) {
				if (!h1.isAlive() && !h2.isAlive() && !h3.isAlive()
						&& !h4.isAlive()) {
					break;
				}
			}
			message = new Message();
			message.what = 25;
			messageListener.sendMessage(message);
			mDialog.dismiss();
		}
	}

	boolean choosetype = false;
	/**
	 * Created during field setup on the main thread, so its messages run there. Codes: 11 basic
	 * list loaded, 12 details loaded, 23 or 24 image download for type4 or type5, 25 images done.
	 */
	private Handler messageListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				// 获取详细信息

				mDialog = new ProgressDialog(ListShow.this);
				mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// 只有前两组要取详细信息
				mDialog.setMax(Datas.type4.size() + Datas.type5.size());
				mDialog.setProgress(0);
				mDialog.setIndeterminate(false);
				mDialog.setTitle("温馨提示");
				mDialog.setMessage("正在获取联系人详细信息,请稍后");
				mDialog.show();

				detailinfo = new Thread(new getDetailInfo());
				detailinfo.start();

				break;

			case 12:
				show();
				break;
			case 23:
				mDialog = new ProgressDialog(ListShow.this);
				mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// h1 and h2 together visit each index of type4 once (size 7 gives 3 + 4), so the
				// bar reaches this maximum.
				mDialog.setMax(Datas.type4.size());
				mDialog.setProgress(0);
				mDialog.setIndeterminate(false);
				mDialog.setTitle("温馨提示");
				mDialog.setMessage("正在获取有通讯录\n联系人头像,请稍后");
				mDialog.show();

				new Thread(new getHeadImage()).start();

				break;
			case 24:
				mDialog = new ProgressDialog(ListShow.this);
				mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mDialog.setMax(Datas.type5.size());
				mDialog.setProgress(0);
				mDialog.setIndeterminate(false);
				mDialog.setTitle("温馨提示");
				mDialog.setMessage("正在获取无通讯录\n联系人头像,请稍后");
				mDialog.show();

				new Thread(new getHeadImage()).start();

				break;
			case 25:
				// Invalidates the adapter so the list rebinds its rows and shows the newly saved
				// images.
				adapter.notifyDataSetInvalidated();
				break;
			default:
				break;
			}
		}
	};

}
