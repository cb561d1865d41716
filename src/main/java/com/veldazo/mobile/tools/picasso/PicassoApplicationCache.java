/*
 * Lazily builds one shared Picasso instance on the application context, so it does not hold the
 * activity passed in; synchronized so only one is ever built.
 */
package com.veldazo.mobile.tools.picasso;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoApplicationCache {

    private static Picasso picasso;

    public static synchronized Picasso with(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return picasso;
    }
}
