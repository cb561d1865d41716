/*
 * Two paid hints over a keyboard and its text field. Each collects what it would change and
 * charges the counter only if there is something to change. It then applies the change through the
 * text field, which saves it to keyboard state. Both return whether they did anything.
 */
package com.cybetix.keyboard.hints;

import android.app.Activity;

import com.cybetix.keyboard.Keyboard;
import com.cybetix.keyboard.KeyboardButton;
import com.cybetix.keyboard.input.InputButton;
import com.cybetix.keyboard.input.TextField;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeyboardHintsWithCounter {
    public static final int ONLY_USED_LETTERS_COST = 2;
    public static final int SOME_LETTERS_IN_ORDER_COST = 3;
    /**
     * Upper bound on the slots filled by one someLettersInOrder call.
     */
    public static final int LETTERS_IN_ORDER_COUNT = 2;

    private Keyboard keyboard;
    private TextField textField;
    private CounterListener counterListener;
    private Activity activity;

    public KeyboardHintsWithCounter(Keyboard keyboard, TextField textField, CounterListener counterListener, Activity activity) {
        this.keyboard = keyboard;
        this.textField = textField;
        this.counterListener = counterListener;
        this.activity = activity;
    }

    /**
     * Removes from the keyboard every key the answer does not need.
     */
    public boolean onlyUsedLetters() {
        List<KeyboardButton> unusedKeys = new ArrayList<KeyboardButton>();
        for (KeyboardButton keyboardButton : keyboard.getKeyboardButtons()) {
            // Only keys outside the answer that are still visible are removed.
            if (!keyboardButton.isCorrect() && !keyboardButton.isUsed()) {
                unusedKeys.add(keyboardButton);
            }
        }
        if (unusedKeys.isEmpty()) {
            return false;
        }
        counterListener.minus(ONLY_USED_LETTERS_COST);
        for (KeyboardButton keyboardButton : unusedKeys) {
            // With TextFieldWithLetters, false makes each removal saved, so it survives a restore.
            textField.getListener().removeLettterFromKeyboard(keyboardButton, false, activity);
        }
        return true;
    }

    /**
     * Puts a few letters of the answer on their own places and locks them there.
     */
    public boolean someLettersInOrder() {
        Map<InputButton, KeyboardButton> letters = new LinkedHashMap<InputButton, KeyboardButton>();
        for (InputButton inputButton : textField.getInputButtons()) {
            // A slot qualifies while fewer than two are chosen, it is not locked, and it does not
            // already hold a letter that isCorrectWith accepts.
            if (letters.size() < LETTERS_IN_ORDER_COUNT && inputButton.isClickable()
                    && !(inputButton.isUsed() && inputButton.isCorrectWith(inputButton.getButton()))) {
                for (KeyboardButton keyboardButton : keyboard.getKeyboardButtons()) {
                    // The first visible key matching the slot wins; containsValue stops one key
                    // from serving two slots with the same letter.
                    if (!keyboardButton.isUsed() && !letters.containsValue(keyboardButton)
                            && inputButton.isCorrectWith(keyboardButton.getButton())) {
                        letters.put(inputButton, keyboardButton);
                        break;
                    }
                }
            }
        }
        if (letters.isEmpty()) {
            return false;
        }
        // Charged once for the whole batch; each chosen slot is then cleared of any letter and
        // filled locked, in the slot order kept by the LinkedHashMap.
        counterListener.minus(SOME_LETTERS_IN_ORDER_COST);
        for (Map.Entry<InputButton, KeyboardButton> letter : letters.entrySet()) {
            textField.setLetterOnCorrectPositionWithAnimation(letter.getValue(), letter.getKey(), activity);
        }
        return true;
    }
}
