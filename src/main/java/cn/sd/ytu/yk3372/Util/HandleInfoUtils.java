/*
 * Downloads a friend's head image into a folder per login and inserts a friend into the phone's
 * contacts as one batch of provider operations. getHeadImg writes the image to
 * img_path/loginname/id.png. addContact reads the same path back, using the loginname it is given,
 * to attach the image as the contact's photo. addContact puts the raw-contact insert first, then
 * data rows that point back to it by batch index 0, skipping any field that is null, empty or
 * "-1". Both public methods print and swallow any exception instead of throwing.
 */
package cn.sd.ytu.yk3372.Util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import cn.sd.ytu.yk3372.Data.Datas;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * 好友头像下载与导入通讯录
 *
 */
public class HandleInfoUtils {

	/**
	 * 下载好友头像，存为 Datas.img_path/Datas.loginname/id.png
	 */
	public static void getHeadImg(People p) {
		// Any failure, such as a malformed URL or a failed connection, lands in the catch below
		// and is only printed, so the caller gets no signal that the download failed.
		try {
			File dir = new File(Datas.img_path + "/" + Datas.loginname);
			// mkdirs returns false when the folder already exists; the result is ignored, and a
			// real failure shows up when the FileOutputStream is opened.
			dir.mkdirs();
			InputStream in = new URL(p.headimg).openStream();
			OutputStream out = new FileOutputStream(new File(dir, p.id + ".png"));
			// copy closes the input stream itself; the output is closed on the next line.
			copy(in, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把好友导入通讯录，accountInfo[0]为账户名，accountInfo[1]为账户类型(都为null表示手机)
	 */
	public static void addContact(Context context, People p,
			String[] accountInfo, String loginname) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// This insert must stay first in ops, because every data row refers to it through back
		// reference 0, which takes the id this first operation returns. Two null account values
		// store the contact on the phone itself.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_NAME, accountInfo[0])
				.withValue(RawContacts.ACCOUNT_TYPE, accountInfo[1]).build());
		// Name and note rows pass a null type key, so addData adds no type column and the 0 goes
		// unused.
		addData(ops, StructuredName.CONTENT_ITEM_TYPE,
				StructuredName.DISPLAY_NAME, p.name, null, 0);
		addData(ops, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, p.phone,
				Phone.TYPE, Phone.TYPE_MOBILE);
		addData(ops, Email.CONTENT_ITEM_TYPE, Email.DATA, p.email, Email.TYPE,
				Email.TYPE_HOME);
		// QQ and MSN both become Im rows with the same data column, told apart only by the
		// protocol value.
		addData(ops, Im.CONTENT_ITEM_TYPE, Im.DATA, p.QQ_No, Im.PROTOCOL,
				Im.PROTOCOL_QQ);
		addData(ops, Im.CONTENT_ITEM_TYPE, Im.DATA, p.MSN_No, Im.PROTOCOL,
				Im.PROTOCOL_MSN);
		addData(ops, StructuredPostal.CONTENT_ITEM_TYPE,
				StructuredPostal.FORMATTED_ADDRESS, p.address,
				StructuredPostal.TYPE, StructuredPostal.TYPE_HOME);
		addData(ops, Note.CONTENT_ITEM_TYPE, Note.NOTE, p.bak, null, 0);
		try {
			// The path is built from the loginname argument, not Datas.loginname, so a photo is
			// found only if it was downloaded under that login.
			File head = new File(Datas.img_path + "/" + loginname + "/" + p.id
					+ ".png");
			// Without a downloaded head the contact is still inserted, just with no photo row.
			if (head.exists()) {
				ByteArrayOutputStream photo = new ByteArrayOutputStream();
				copy(new FileInputStream(head), photo);
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID, 0)
						.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
						.withValue(Photo.PHOTO, photo.toByteArray()).build());
			}
			// All inserts go to the contacts provider in one applyBatch call; if it throws, the
			// exception is printed and the caller is not told.
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY,
					ops);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// "-1"、null或空串表示该项为空，不导入
	private static void addData(ArrayList<ContentProviderOperation> ops,
			String mimetype, String key, String value, String typeKey, int type) {
		// Example: a card whose email is "-1" gives no Email row, so the contact holds only the
		// fields the friend filled in.
		if (value == null || value.equals("") || value.equals("-1"))
			return;
		ContentProviderOperation.Builder b = ContentProviderOperation
				.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, mimetype).withValue(key, value);
		if (typeKey != null)
			b.withValue(typeKey, type);
		ops.add(b.build());
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		// Copies in 1024-byte chunks until read returns -1; only in is closed here, so the caller
		// owns out.
		byte[] buff = new byte[1024];
		int len;
		while ((len = in.read(buff)) != -1)
			out.write(buff, 0, len);
		in.close();
	}
}
