/*
 * Adapts a list of group titles and a parallel list of friend lists to an ExpandableListView. The
 * children of group i are child.get(i), so both lists need the same length and order. Group rows
 * are plain TextViews built in code. Child rows are inflated from listcontent and show the
 * friend's name and phone, plus the head image read from img_path/loginname/id.png, with a bundled
 * head drawable when that file cannot be decoded.
 */
package cn.sd.ytu.yk3372.myrenren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sd.ytu.yk3372.Data.Datas;
import cn.sd.ytu.yk3372.Util.People;

import java.util.List;

/**
 * 好友分组列表的适配器
 *
 */
public class FriendInfo extends BaseExpandableListAdapter {

	private Context context;
	private List<String> group;
	private List<List<People>> child;

	public FriendInfo(Context context, List<String> group,
			List<List<People>> child) {
		this.context = context;
		this.group = group;
		this.child = child;
	}

	public int getGroupCount() {
		return group.size();
	}

	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are just positions; hasStableIds returns false to match, since the item at a position
	 * changes whenever the lists do.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView
				: new TextView(context);
		// Padding is given in dp and scaled here: at density 2.0 the 40 dp left inset becomes 80
		// pixels.
		float density = context.getResources().getDisplayMetrics().density;
		tv.setPadding((int) (40 * density), (int) (10 * density), 0,
				(int) (10 * density));
		tv.setTextSize(18);
		tv.setTextColor(Color.BLACK);
		tv.setText(group.get(groupPosition));
		return tv;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and every field is set again below, so nothing from
		// the previous friend remains.
		View v = convertView != null ? convertView : LayoutInflater.from(
				context).inflate(R.layout.listcontent, parent, false);
		People p = child.get(groupPosition).get(childPosition);
		((TextView) v.findViewById(R.id.friendname)).setText(p.name);
		// "-1" 表示该项为空
		((TextView) v.findViewById(R.id.phonenum))
				.setText(p.phone == null || p.phone.equals("-1") ? "" : p.phone);
		ImageView head = (ImageView) v.findViewById(R.id.headimg);
		// The file is decoded on every bind. decodeFile returns null when the file is missing or
		// unreadable, and that selects the default head.
		Bitmap bitMap = BitmapFactory.decodeFile(Datas.img_path + "/"
				+ Datas.loginname + "/" + p.id + ".png");
		if (bitMap != null)
			head.setImageBitmap(bitMap);
		else
			head.setImageResource(R.drawable.head);
		return v;
	}
}
