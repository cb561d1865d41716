/*
 * Single-method callback that receives the KeyboardButton being clicked.
 */
package com.cybetix.keyboard;

public interface OnClickKeyboardButtonListener {

    void onKeyboardButtonClick(KeyboardButton keyboardButton);
}
