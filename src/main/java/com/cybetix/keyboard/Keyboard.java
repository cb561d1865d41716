/*
 * Contract for an on-screen keyboard: it builds its key layout for an answer, exposes its keys and
 * reports clicks.
 */
package com.cybetix.keyboard;

import android.app.Activity;
import android.view.View;

import java.util.List;

public interface Keyboard {

    View getLayout(String chars, String inputName, String sourceClass, Activity activity);

    List<KeyboardButton> getKeyboardButtons();

    List<KeyboardButton> getCorrectKeyboardButtons();

    int countUsedKeyboardButtons();

    void setOnClickKeyboardButtonListener(OnClickKeyboardButtonListener onClickKeyboardButtonListener);

    int getKeyboardKeysCount();
}
