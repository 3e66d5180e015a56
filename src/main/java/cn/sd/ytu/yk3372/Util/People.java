/*
 * Serializable friend record passed between activities in Bundles. The no-arg constructor sets
 * type to 0 and every listed field to null. The two-arg constructor sets only id and headimg.
 */
package cn.sd.ytu.yk3372.Util;

import java.io.Serializable;

/**
 * 好友信息类
 *
 */
public class People implements Serializable {
	public People() {
		this.type = 0;
		this.id = null;
		this.name = null;
		this.email  = null;
		this.QQ_No = null;
		this.headimg = null;
		this.MSN_No = null;
		this.address = null;
		this.bak = null;
	}
	public People(String id, String headimgUrl) {
		this.id=id;
		this.headimg =headimgUrl;
	}
	public int type;
	public String id;
	public String name;
	public String email;
	public String QQ_No;
	public String headimg;
	public String MSN_No;
	public String address;
	public String bak ;
	public String phone;
	private static final long serialVersionUID = -1212482581224922827L;
	
}
