package cn.sd.ytu.yk3372.myrenren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sd.ytu.yk3372.Util.People;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListShowTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsTheFourGroupsFromTheCards() throws Exception {
		ListShow list = Renren.openList().get();
		ExpandableListView groups = list.findViewById(R.id.fgroup);
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		assertEquals(4, adapter.getGroupCount());
		// A null convertView makes every getChildView call inflate a fresh row.
		View wang = adapter.getChildView(0, 0, false, null, groups);
		assertEquals("王五", text(wang, R.id.friendname));
		assertEquals("13900000001", text(wang, R.id.phonenum));
		assertEquals("李四", text(adapter.getChildView(0, 1, false, null, groups), R.id.friendname));
		View sun = adapter.getChildView(1, 0, false, null, groups);
		assertEquals("孙七", text(sun, R.id.friendname));
		// This friend's phone comes from the card as "-1", which the row shows as empty text.
		assertEquals("", text(sun, R.id.phonenum));
		assertEquals("冯十一", ((People) adapter.getChild(1, 2)).name); // read even though the friend before it failed
		assertEquals("陈九", ((People) adapter.getChild(2, 0)).name);
		assertEquals("zhengyi@example.com", ((People) adapter.getChild(3, 0)).email);

		// Group 0 starts expanded, and expanding group 1 collapses it.
		assertTrue(groups.isGroupExpanded(0));
		groups.expandGroup(1);
		assertFalse(groups.isGroupExpanded(0));

		groups.expandGroup(0);
		groups.performItemClick(wang, groups.getFlatListPosition(
				ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(Detail_InfoShow.class.getName(), detail.getComponent().getClassName());
		assertEquals("2001", ((People) detail.getSerializableExtra("people")).id);
	}

	@Test
	public void myInfoOpensTheUsersOwnCard() throws Exception {
		ListShow list = Renren.openList().get();
		// Menu item 1 opens the signed-in user's own card rather than a friend's.
		shadowOf(list).clickMenuItem(1);
		People me = (People) shadowOf(list).getNextStartedActivity().getSerializableExtra("people");
		assertEquals("张三", me.name);
		assertEquals("山东省烟台市莱山区清泉路30号", me.address);
	}

	@Test
	public void downloadedHeadsAreSavedAndShown() throws Exception {
		ListShow list = Renren.openList().get();
		File dir = new File("/sdcard/renren/zhangsan@example.com");
		try {
			shadowOf(list).clickMenuItem(2);
			// clickOnItem(0) picks the dialog's first item, which starts the downloads.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			// The wait compares file lengths, not existence, because a file exists as soon as it
			// is opened for writing but holds the whole image only when the sizes match.
			Renren.waitFor(() -> new File(dir, "2001.png").length() == new File("stubs/renren/heads/2001.png").length()
					&& new File(dir, "1002.png").length() == new File("stubs/renren/heads/1002.png").length());
			for (String id : new String[] {"2001", "1002"})
				assertArrayEquals(Files.readAllBytes(new File("stubs/renren/heads/" + id + ".png").toPath()),
						Files.readAllBytes(new File(dir, id + ".png").toPath()));
			ExpandableListView groups = list.findViewById(R.id.fgroup);
			ImageView shown = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups)
					.findViewById(R.id.headimg);
			// The adapter decodes the saved file on each bind, so a fresh row shows the downloaded
			// bitmap rather than the default head.
			assertEquals(50, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

			for (File f : dir.listFiles()) // a second pick downloads them again
				f.delete();
			shadowOf(list).clickMenuItem(2);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			// The second round waits only for 2001.png.
			Renren.waitFor(() -> new File(dir, "2001.png").length() == new File("stubs/renren/heads/2001.png").length());
		} finally {
			// Cleanup runs even when an assertion fails, so later tests find no heads and show the
			// default image.
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
	}

	@Test
	public void leavingTheListSignsOut() throws Exception {
		ActivityController<ListShow> list = Renren.openList();
		String cookie = list.get().getIntent().getStringExtra("cookie");
		// destroy runs the list's teardown, which must sign out: afterwards the same cookie is
		// refused by listcards with 403.
		list.destroy();
		HttpURLConnection listcards = (HttpURLConnection) new URL("http://www.renren.com/listcards").openConnection();
		listcards.setRequestProperty("Cookie", cookie);
		assertEquals(403, listcards.getResponseCode());
	}
}
