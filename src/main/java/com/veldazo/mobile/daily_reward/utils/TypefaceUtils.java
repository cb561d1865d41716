/*
 * Loads a font stored as a raw resource. It copies the bytes to a temporary file in the app cache
 * directory, builds a Typeface from that file, then deletes the file. Read or write errors are
 * logged and give null.
 */
package com.veldazo.mobile.daily_reward.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TypefaceUtils {

    public static final String TAG = "TypefaceUtils";

    public static Typeface getFontFromRes(int resource, Context context) {
        Typeface tf = null;
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(resource);
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Could not find font in resources", e);
        }

        // The current time in milliseconds gives calls made at different moments different file
        // names.
        String outPath = context.getCacheDir() + "/tmp" + System.currentTimeMillis() + ".raw";

        try {
            // The buffer size comes from the available() estimate; the loop reads until read
            // returns 0 or less, so a longer font is copied in several chunks.
            byte[] buffer = new byte[is.available()];
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(outPath));

            int l = 0;
            while ((l = is.read(buffer)) > 0) {
                os.write(buffer, 0, l);
            }

            // Closing flushes the buffered output, so the file is complete before createFromFile
            // reads it.
            os.close();

            tf = Typeface.createFromFile(outPath);

            // clean up
            new File(outPath).delete();
        } catch (IOException e) {
            Log.e(TAG, "Error reading in font", e);
            // On an IOException the method returns null, but the finally block still closes the
            // input stream first.
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, "Error closing font", e);
            }
        }

        Log.d(TAG, "Successfully loaded font");

        return tf;
    }
}
