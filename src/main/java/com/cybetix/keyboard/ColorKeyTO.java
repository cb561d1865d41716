/*
 * A hex color string paired with a flag saying whether it is the correct one.
 */
package com.cybetix.keyboard;

import android.graphics.Color;

public class ColorKeyTO {
    private String hexColor;
    private boolean isCorrect;

    public ColorKeyTO(String hexColor, boolean isCorrect) {
        this.hexColor = hexColor;
        this.isCorrect = isCorrect;
    }

    public String getHexColor() {
        return hexColor;
    }

    public int getColor() {
        // Parsed on each call; Color.parseColor throws IllegalArgumentException for a string it
        // cannot read.
        return Color.parseColor(hexColor);
    }

    public boolean isCorrect() {
        return isCorrect;
    }
}
