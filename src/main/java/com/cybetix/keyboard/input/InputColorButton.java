/*
 * Implements an answer slot judged by color: the expected color is stored as a string and parsed
 * with Color.parseColor on each check, then compared with the color ColorsUtil reads from a
 * button.
 */
package com.cybetix.keyboard.input;

import android.graphics.Color;

import com.veldazo.mobile.tools.picasso.PicassoButton;
import com.cybetix.keyboard.utils.ColorsUtil;

public class InputColorButton implements InputButton {
    /**
     * Must be a color string Color.parseColor accepts, otherwise both checks throw.
     */
    private String correctAnswerColor;

    private int id;
    private PicassoButton button;
    private boolean isClickable = true;

    public InputColorButton(int position, PicassoButton button, String correctAnswerColor) {
        this.id = position;
        this.button = button;
        this.correctAnswerColor = correctAnswerColor;
    }

    public int getId() {
        return id;
    }

    public void setId(int position) {
        this.id = position;
    }

    public PicassoButton getButton() {
        return button;
    }

    public void setButton(PicassoButton button) {
        this.button = button;
    }

    /**
     * Counts as used only when the slot's own button already shows the expected color.
     */
    public boolean isUsed() {
        return ColorsUtil.getColor(button) == Color.parseColor(correctAnswerColor);
    }

    public boolean isCorrectWith(PicassoButton kButton) {
        return Color.parseColor(correctAnswerColor) == ColorsUtil.getColor(kButton);
    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }
}
