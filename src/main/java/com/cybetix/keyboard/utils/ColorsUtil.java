/*
 * Reads a button's current text colour as a packed ARGB int.
 */
package com.cybetix.keyboard.utils;

import android.widget.Button;

public class ColorsUtil {
    public static int getColor(Button btn){
        return btn.getCurrentTextColor();
    }
}
