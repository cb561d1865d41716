/*
 * Loads typefaces from app assets and caches them by path for the life of the process; the method
 * is synchronized so concurrent callers share one instance.
 */
package com.veldazo.mobile.tools.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontLoader {

    private static final Map<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface get(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                cache.put(assetPath, typeface);
            } catch (RuntimeException e) {
                // A missing or unreadable asset yields null and is not cached, so a later call
                // tries again.
                return null;
            }
        }
        return typeface;
    }
}
