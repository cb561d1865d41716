/*
 * An answer slot wrapping a PicassoButton, with a position id, fill and correctness checks, and a
 * clickable flag.
 */
package com.cybetix.keyboard.input;

import com.veldazo.mobile.tools.picasso.PicassoButton;

public interface InputButton {

    boolean isUsed();

    int getId();

    boolean isCorrectWith(PicassoButton button);

    PicassoButton getButton();

    boolean isClickable();

    void setClickable(boolean clickable);
}
