/*
 * Holds static state shared across screens: one People record, a login name, a fixed image root
 * folder and four lists of People.
 */
package cn.sd.ytu.yk3372.Data;

import cn.sd.ytu.yk3372.Util.People;

import java.util.List;

/**
 * 共享数据
 *
 */
public class Datas {

	public static People userinfo = new People();
	
	public static String loginname;
	
	public final static String img_path = "/sdcard/renren";
	//好友信息
	public static List<People> type4;
	public static List<People> type5;
	public static List<People> type6;
	public static List<People> type7;
}
