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
 * The path of a readable file for a picked document: a file:// Uri's own path; the content of any
 * other Uri (content:// from a picker) copied into the app's cache under its display name.
 * "" when it can't be read, so that new File(...).exists() is false.
 */
public class FileUtils {

    private static String tag = "FileUtils";

    public static String getRealPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
        File file = new File(context.getCacheDir(), new File(name == null ? "document" : name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Log.i(tag, e.toString());
            return "";
        }
        return file.getPath();
    }
}
