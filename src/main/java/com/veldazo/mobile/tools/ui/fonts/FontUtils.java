/*
 * Loads a typeface through FontLoader from a path under "fonts/" and applies it to one TextView,
 * or to each view of a collection by calling the single-view overload.
 */
package com.veldazo.mobile.tools.ui.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import com.veldazo.mobile.tools.font.FontLoader;

import java.util.Collection;
import java.util.Iterator;

public class FontUtils {

    public static void setFont(Collection<? extends TextView> views, String fontFileName, Context ctx){
        Iterator<? extends TextView> it = views.iterator();
        while(it.hasNext()){
            setFont(it.next(), fontFileName, ctx);
        }
    }

    public static void setFont(TextView v, String fontFileName, Context ctx){
        try{
            // A name such as "a.ttf" becomes the path "fonts/a.ttf".
            Typeface tf = FontLoader.get(ctx, "fonts/"+fontFileName);
            v.setTypeface(tf);
        }catch (Exception e){
            Log.e("FontUtils", "Error in setting font", e);
        }
    }
}
