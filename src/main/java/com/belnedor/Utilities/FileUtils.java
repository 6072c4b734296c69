package com.belnedor.Utilities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file behind a picked document: a file:// uri gives its path; a content:// one is copied to
 * the cache under its display name. Never null: "" when there is no file.
 */
public class FileUtils {

    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String name = "document";
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    name = new File(cursor.getString(0)).getName();
                }
                cursor.close();
            }
            File file = new File(context.getCacheDir(), name);
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return file.getPath();
        } catch (Exception e) {
            Log.i("FileUtils", e.toString());
            return "";
        }
    }
}
