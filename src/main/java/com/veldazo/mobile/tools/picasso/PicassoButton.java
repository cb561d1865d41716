/*
 * A button that acts as a Picasso load target, putting the placeholder, the loaded bitmap or the
 * error drawable into its background. Load failures are logged under the tag given at
 * construction.
 */
package com.veldazo.mobile.tools.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoButton extends Button implements Target {

    private final String sourceTag;

    public PicassoButton(String sourceTag, Context context) {
        super(context);
        this.sourceTag = sourceTag;
    }

    public PicassoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation from XML passes no tag argument, so the class name is used as the log tag.
        this.sourceTag = "PicassoButton";
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        Log.w(sourceTag, "Image not loaded", e);
        // With no error drawable, the earlier background, such as the placeholder, stays in place.
        if (errorDrawable != null) {
            setBackground(errorDrawable);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        if (placeHolderDrawable != null) {
            setBackground(placeHolderDrawable);
        }
    }
}
