/*
 * Implements an answer slot judged by text: it holds its expected character, counts as filled once
 * its button shows any text, and accepts a key button whose first character matches.
 */
package com.cybetix.keyboard.input;

import com.veldazo.mobile.tools.picasso.PicassoButton;

public class InputLetterButton implements InputButton {
    private char correctAnswerChar;
    private int id;
    private PicassoButton button;
    private boolean isClickable = true;

    public InputLetterButton(int position, PicassoButton button, char correctAnswerChar) {
        this.id = position;
        this.button = button;
        this.correctAnswerChar = correctAnswerChar;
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

    public boolean isUsed() {
        // Any non-empty text marks the slot used, whether or not it matches the answer.
        return !button.getText().equals("");
    }

    public boolean isCorrectWith(PicassoButton button) {
        // The key button must carry at least one character; only its first is compared,
        // case-sensitively.
        return correctAnswerChar == button.getText().charAt(0);
    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }
}
