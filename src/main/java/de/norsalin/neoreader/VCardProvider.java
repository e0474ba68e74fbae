/*
 * A minimal content provider whose only real operation is opening one fixed file from the app's
 * private files directory for reading. The type is always text/x-vcard, and the query, insert,
 * delete and update calls change nothing.
 */
package de.norsalin.neoreader;

import java.io.File;
import java.io.FileNotFoundException;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

/**
 * Serves the private vCard file that createVCF writes, read-only, to the app that an intent with
 * FLAG_GRANT_READ_URI_PERMISSION hands URI to. Only that one file is served, whatever the path.
 */
public class VCardProvider extends ContentProvider {

	public static final Uri URI = Uri.parse("content://de.lanteto.bt.vcard/neoreader.vcf");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "text/x-vcard";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// uri and mode are ignored, so even a write request gets a read-only descriptor; a missing
		// file makes open throw FileNotFoundException.
		return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), "neoreader.vcf"), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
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
