/*
 * Calls a keyboard makes into the text field: place a key in the next free slot or in a given
 * slot, or hide a key from the keyboard.
 */
package com.cybetix.keyboard.input;

import android.app.Activity;
import android.content.Context;

import com.cybetix.keyboard.KeyboardButton;

public interface TextFieldListener {

    void setLetter(KeyboardButton keyboardButton, boolean isRestoring, Activity activity);

    void setLetterOnPosition(KeyboardButton keyboardButton, int position, boolean isExact, boolean isRestoring, Activity activity, boolean isClickInputButtonIfExist);

    void removeLettterFromKeyboard(KeyboardButton keyboardButton, boolean isWriteToPrefs, Context context);
}
