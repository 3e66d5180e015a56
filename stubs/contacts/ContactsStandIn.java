/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which the phone's system
 * provides and Robolectric does not. It keeps the raw contacts and data rows that are inserted
 * (ContentProvider.applyBatch hands each insert of a batch here) and answers
 * ContactsContract.PhoneLookup.CONTENT_FILTER_URI/<number>. The host registers it (in the tests,
 * Robolectric.setupContentProvider), never the app's manifest.
 */
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactsStandIn extends ContentProvider {

	/** Inserted raw contacts; a raw contact's id (and its contact's) is its place here plus one. */
	public final List<ContentValues> rawContacts = new CopyOnWriteArrayList<>();
	/** Inserted data rows, each with its raw_contact_id. */
	public final List<ContentValues> data = new CopyOnWriteArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		List<ContentValues> table = uri.getPathSegments().get(0).equals("raw_contacts") ? rawContacts : data;
		table.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, table.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!uri.getPathSegments().get(0).equals("phone_lookup"))
			throw new IllegalArgumentException("not kept by this stand-in: " + uri);
		String number = digits(uri.getLastPathSegment());
		MatrixCursor c = new MatrixCursor(new String[] {PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER,
				PhoneLookup.TYPE, PhoneLookup.LABEL, PhoneLookup.PHOTO_ID, PhoneLookup.LOOKUP_KEY});
		for (ContentValues row : data)
			if (Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE))
					&& digits(row.getAsString(Phone.NUMBER)).equals(number)) {
				long id = row.getAsLong(Data.RAW_CONTACT_ID);
				c.addRow(new Object[] {id, null, row.getAsString(Phone.NUMBER), row.getAsInteger(Phone.TYPE), null,
						0, "standin-" + id});
			}
		return c;
	}

	private static String digits(String number) {
		return number == null ? "" : number.replaceAll("[^0-9+]", "");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
