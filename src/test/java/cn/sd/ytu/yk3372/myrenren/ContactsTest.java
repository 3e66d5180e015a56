package cn.sd.ytu.yk3372.myrenren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.webkit.CookieManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import cn.sd.ytu.yk3372.Util.People;

import com.sun.net.httpserver.HttpServer;

import contacts.ContactsStandIn;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	private ContactsStandIn contacts;

	@Before
	public void phoneHasContactsProvider() {
		contacts = Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone: no bitmap from a missing file
	}

	/** The data values that the stand-in keeps for the contact named name. */
	private List<String> contact(String name) {
		// Takes the raw contact id from the row holding the name, then collects DATA1 of every row
		// with that id in insertion order. If two contacts share a name, the last one wins. With
		// no such name, id stays -1 and the list comes back empty.
		long id = -1;
		for (ContentValues row : contacts.data)
			if (name.equals(row.getAsString(StructuredName.DISPLAY_NAME)))
				id = row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
		List<String> values = new ArrayList<>();
		for (ContentValues row : contacts.data)
			if (row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID) == id)
				values.add(row.getAsString(ContactsContract.Data.DATA1));
		return values;
	}

	private static void waitUntilClosed(AlertDialog progress) throws InterruptedException {
		Renren.waitFor(() -> !progress.isShowing());
	}

	private static DaoRuList openImport() throws Exception {
		ListShow list = Renren.openList().get();
		// Menu item 3 opens the import screen. Robolectric only records the started intent, so the
		// activity is built from it by hand.
		shadowOf(list).clickMenuItem(3);
		return Robolectric.buildActivity(DaoRuList.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** Opens a friend's details from the list as a user does: a click on the friend. */
	private static Detail_InfoShow openDetail(int group, int child) throws Exception {
		ListShow list = Renren.openList().get();
		ExpandableListView groups = list.findViewById(R.id.fgroup);
		groups.expandGroup(group);
		// performItemClick takes the flat position, which counts group headers too. With only
		// group 0 expanded, its header is position 0 and its child 0 is position 1.
		groups.performItemClick(null, groups.getFlatListPosition(
				ExpandableListView.getPackedPositionForChild(group, child)), 0);
		return Robolectric.buildActivity(Detail_InfoShow.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	private static String text(Detail_InfoShow detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private static int headWidth(Detail_InfoShow detail) {
		QuickContactBadge badge = detail.findViewById(R.id.detail_headimg);
		return ((BitmapDrawable) badge.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void chosenFriendsAreImportedIntoThePhone() throws Exception {
		DaoRuList daoru = openImport();
		ListView friends = daoru.getListView();
		assertEquals(2, friends.getCount());
		// Menu item 1 checks every friend and item 2 clears them, as the counts 2 and 0 show.
		shadowOf(daoru).clickMenuItem(1);
		assertEquals(2, friends.getCheckedItemCount());
		shadowOf(daoru).clickMenuItem(2);
		assertEquals(0, friends.getCheckedItemCount());
		// Clicks toggle: friend 1 once (checked) and friend 0 three times (checked, unchecked,
		// checked), which leaves both checked.
		shadowOf(friends).performItemClick(1);
		shadowOf(friends).performItemClick(0);
		shadowOf(friends).performItemClick(0);
		shadowOf(friends).performItemClick(0);
		assertEquals(2, friends.getCheckedItemCount());

		shadowOf(daoru).clickMenuItem(3);
		waitUntilClosed(Renren.confirm());
		assertEquals(2, contacts.rawContacts.size());
		// No account was added in this test, so the contact carries a null account name.
		assertNull(contacts.rawContacts.get(0).getAsString(RawContacts.ACCOUNT_NAME));
		// Values come in the order addContact inserts them: name, phone, email, QQ, MSN, address,
		// note. No head file exists in this test, so no photo row adds a null entry.
		assertEquals(List.of("王五", "13900000001", "wangwu@example.com", "30001", "wangwu@hotmail.com",
				"山东省济南市历下区", "高中同学"), contact("王五"));
		// This friend's card lacks email, MSN and address, so those rows are skipped, which the
		// four-entry list shows.
		assertEquals(List.of("李四", "13800000002", "20002", "大学同学"), contact("李四"));
	}

	@Test
	public void withAnAccountOnThePhoneTheChosenAccountGetsTheContact() throws Exception {
		DaoRuList daoru = openImport();
		// The account is added only after the import screen is open. With an account present, the
		// app offers a choice, and clickOnItem(0) picks this account.
		shadowOf(AccountManager.get(daoru)).addAccount(new Account("me@example.com", "com.example"));
		shadowOf(daoru.getListView()).performItemClick(0);
		shadowOf(daoru).clickMenuItem(3);
		shadowOf(Renren.confirm()).clickOnItem(0);
		waitUntilClosed(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("me@example.com", contacts.rawContacts.get(0).getAsString(RawContacts.ACCOUNT_NAME));
		assertEquals("com.example", contacts.rawContacts.get(0).getAsString(RawContacts.ACCOUNT_TYPE));
		assertEquals("王五", contact("王五").get(0));
	}

	@Test
	public void detailsShowTheCardAndTieTheBadgeToTheNumber() throws Exception {
		Detail_InfoShow detail = openDetail(0, 0);
		assertEquals("王五", text(detail, R.id.detail_username));
		assertEquals("13900000001", text(detail, R.id.detail_phonenum));
		assertEquals("wangwu@example.com", text(detail, R.id.detail_email));
		assertEquals("30001", text(detail, R.id.detail_qq));
		assertEquals("wangwu@hotmail.com", text(detail, R.id.detail_msn));
		assertEquals("高中同学", text(detail, R.id.detail_bak));
		QuickContactBadge badge = detail.findViewById(R.id.detail_headimg);
		// Private badge fields are read by reflection: the default head resource, since no head
		// file exists yet, and the phone number the badge is tied to.
		assertEquals(R.drawable.head, (int) ReflectionHelpers.getField(badge, "mResource"));
		assertEquals("13900000001", ReflectionHelpers.getField(badge, "mContactPhone"));

		detail.findViewById(R.id.detail_address).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The address opens a geo: URI with the encoded address as the query.
		assertEquals("geo:0,0?q=" + Uri.encode("山东省济南市历下区"), map.getData().toString());

		// This friend's card fields arrive as "-1", and each must show as empty text.
		Detail_InfoShow nobody = openDetail(1, 0);
		assertEquals("孙七", text(nobody, R.id.detail_username));
		for (int id : new int[] {R.id.detail_phonenum, R.id.detail_email, R.id.detail_qq, R.id.detail_msn,
				R.id.detail_address, R.id.detail_bak})
			assertEquals("", text(nobody, id));
	}

	@Test
	public void detailMenuRefreshesTheHeadAndImportsTheFriend() throws Exception {
		Detail_InfoShow detail = openDetail(0, 0);
		// The head is expected at /sdcard/renren/<login>/<id>.png, the layout getHeadImg writes.
		// It is deleted in finally, and then its now-empty folder.
		File head = new File("/sdcard/renren/zhangsan@example.com/2001.png");
		try {
			shadowOf(detail).clickMenuItem(1);
			// Menu item 1 downloads the head again; the loop waits until the badge's bitmap is 50
			// pixels wide.
			Renren.waitFor(() -> headWidth(detail) == 50);
			assertTrue(head.isFile());
		} finally {
			head.delete();
			head.getParentFile().delete();
		}

		// Menu item 2 imports this friend, and confirm taps OK on the dialog that asks first.
		shadowOf(detail).clickMenuItem(2);
		Renren.confirm();
		// Index 1 is the phone row, right after the name.
		assertEquals("13900000001", contact("王五").get(1));
		Detail_InfoShow again = Robolectric.buildActivity(Detail_InfoShow.class, detail.getIntent()).setup().get();
		assertEquals(ContactsContract.Contacts.getLookupUri(1, "standin-1"),
				ReflectionHelpers.getField(again.findViewById(R.id.detail_headimg), "mContactUri"));
	}

	@Test
	public void refreshingTheHeadLeavesTheScreenFreeWhileItDownloads() throws Exception {
		Detail_InfoShow detail = openDetail(0, 0);
		byte[] png = Files.readAllBytes(new File("stubs/renren/heads/2001.png").toPath());
		CountDownLatch answer = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back below to build the head URL.
		HttpServer slowHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slowHost.createContext("/", ex -> {
			try {
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
			ex.close();
		});
		slowHost.start();
		// Only a new intent carries the friend with the slow URL; the first activity keeps its
		// original copy.
		People friend = (People) detail.getIntent().getSerializableExtra("people");
		friend.headimg = "http://127.0.0.1:" + slowHost.getAddress().getPort() + "/2001.png";
		Detail_InfoShow slow = Robolectric.buildActivity(Detail_InfoShow.class,
				new Intent(detail.getIntent()).putExtra("people", friend)).setup().get();
		File head = new File("/sdcard/renren/zhangsan@example.com/2001.png");
		try {
			shadowOf(slow).clickMenuItem(1);
			assertFalse(head.exists()); // the menu returned while the head is still on its way
			// Releasing the latch lets the server answer. The head then arrives through the app's
			// worker, and waitFor runs what that worker posts to the main looper.
			answer.countDown();
			Renren.waitFor(() -> headWidth(slow) == 50);
		} finally {
			slowHost.stop(0);
			head.delete();
			head.getParentFile().delete();
		}
	}

	@Test
	public void friendsSpaceLoadsTheProfileWithTheWapSession() throws Exception {
		Detail_InfoShow detail = openDetail(0, 0);
		// Menu item 3 opens the friend's space, passing the friend id as the id extra.
		shadowOf(detail).clickMenuItem(3);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals("2001", intent.getStringExtra("id"));
		FriendsWebView space = Robolectric.buildActivity(FriendsWebView.class, intent).setup().get();
		String url = "http://3g.renren.com/profile.do?id=2001";
		// myview is read directly as a field; its last load must be the 3g profile page for that
		// id.
		assertEquals(url, shadowOf(space.myview).getLastLoadedUrl());
		// CookieManager must hold a wap_t cookie for this URL. A plain request that carries it
		// must get the profile page with the friend's name, which shows the cookie is a live
		// signed-in session.
		String cookie = CookieManager.getInstance().getCookie(url);
		assertTrue(cookie.contains("wap_t="));
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		page.setRequestProperty("Cookie", cookie);
		try (InputStream in = page.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("王五"));
		}
	}
}
