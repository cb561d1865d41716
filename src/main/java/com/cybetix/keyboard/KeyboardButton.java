/*
 * Pairs a key's button with its index id and with whether its letter belongs to the answer.
 */
package com.cybetix.keyboard;

import android.view.View;

import com.veldazo.mobile.tools.picasso.PicassoButton;

public class KeyboardButton {
    private int id;
    private PicassoButton button;
    private boolean isCorrect;

    public KeyboardButton(int id, PicassoButton button, boolean isCorrect) {
        this.id = id;
        this.button = button;
        this.isCorrect = isCorrect;
    }

    public int getId() {
        return id;
    }

    public PicassoButton getButton() {
        return button;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public boolean isUsed() {
        // Any non-visible button counts as used, whether it was placed in a slot or removed by a
        // hint.
        return button.getVisibility() != View.VISIBLE;
    }
}
