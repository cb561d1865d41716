/*
 * Stores each list as comma-joined integers in one preferences file, under a fixed prefix plus the
 * keyboard id, so several keyboards keep separate progress. Every getter parses a fresh list, and
 * every mutator reads, changes and writes back, with each write applied asynchronously. The id
 * defaults to empty, and every read or write uses the id current at that moment.
 */
package com.cybetix.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cybetix.keyboard.input.InputButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved progress of one keyboard (per keyboard id): keys placed into input slots (parallel lists of keyboard key ids
 * and slot ids), locked slots, and keys removed from the keyboard only.
 */
public class KeyboardState {

    public static final String KEYBOARD_STATE_FILE = "KEYBOARD_STATE_FILE";
    private static final String KEYBOARD_KEYS = "KEYBOARD_KEYS_";
    private static final String INPUT_KEYS = "INPUT_KEYS_";
    private static final String INPUT_KEYS_CORRECT = "INPUT_KEYS_CORRECT_";
    private static final String KEYBOARD_KEYS_ONLY = "KEYBOARD_KEYS_ONLY_";

    private SharedPreferences settings;
    private String keyboardId = "";

    public KeyboardState(Context context) {
        settings = context.getSharedPreferences(KEYBOARD_STATE_FILE, Context.MODE_PRIVATE);
    }

    public static void clearAll(Context context) {
        context.getSharedPreferences(KEYBOARD_STATE_FILE, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public void setKeyboardId(String keyboardId) {
        // A null id maps to the empty id, so the two share stored state.
        this.keyboardId = keyboardId != null ? keyboardId : "";
    }

    public String getKeyboardId() {
        return keyboardId;
    }

    /**
     * @return false (and forgets the saved state) when the saved ids do not fit the given keys and input chars
     */
    public boolean validate(List<?> keys, String[] chars) {
        // get returns a fresh list, so adding the keys-only ids changes nothing stored.
        List<Integer> keyIds = getKeyboardKeysIds();
        keyIds.addAll(getKeyboardKeysOnlyIds());
        // The state is valid only if there are at least as many keys as input chars, every saved
        // key id indexes into keys and every saved slot id into chars; for example, 14 keys and 5
        // chars accept key ids 0-13 and slot ids 0-4.
        boolean isValid = keys.size() >= chars.length;
        for (Integer id : keyIds) {
            isValid &= id < keys.size();
        }
        for (Integer id : getInputKeysIds()) {
            isValid &= id < chars.length;
        }
        // An invalid state is removed for this id only.
        if (!isValid) {
            clear();
        }
        return isValid;
    }

    public List<Integer> getKeyboardKeysIds() {
        return get(KEYBOARD_KEYS);
    }

    public List<Integer> getInputKeysIds() {
        return get(INPUT_KEYS);
    }

    public List<Integer> getInputKeysCorrectIds() {
        return get(INPUT_KEYS_CORRECT);
    }

    public List<Integer> getKeyboardKeysOnlyIds() {
        return get(KEYBOARD_KEYS_ONLY);
    }

    /**
     * Appends to both lists at the same index, keeping them paired; a slot that is no longer
     * clickable when saved is also recorded as locked.
     */
    public void saveKey(KeyboardButton keyboardButton, InputButton inputButton) {
        List<Integer> keyboardKeys = getKeyboardKeysIds();
        List<Integer> inputKeys = getInputKeysIds();
        keyboardKeys.add(keyboardButton.getId());
        inputKeys.add(inputButton.getId());
        put(KEYBOARD_KEYS, keyboardKeys);
        put(INPUT_KEYS, inputKeys);
        if (!inputButton.isClickable()) {
            List<Integer> inputKeysCorrect = getInputKeysCorrectIds();
            inputKeysCorrect.add(inputButton.getId());
            put(INPUT_KEYS_CORRECT, inputKeysCorrect);
        }
    }

    public void removeKey(KeyboardButton keyboardButton, InputButton inputButton) {
        List<Integer> keyboardKeys = getKeyboardKeysIds();
        List<Integer> inputKeys = getInputKeysIds();
        List<Integer> inputKeysCorrect = getInputKeysCorrectIds();
        // The first pair holding this key is removed from both lists by index; the key is expected
        // to be among the saved keys.
        int index = keyboardKeys.indexOf(keyboardButton.getId());
        keyboardKeys.remove(index);
        inputKeys.remove(index);
        // Integer.valueOf makes this remove by value (the slot id) rather than by position.
        inputKeysCorrect.remove(Integer.valueOf(inputButton.getId()));
        put(KEYBOARD_KEYS, keyboardKeys);
        put(INPUT_KEYS, inputKeys);
        put(INPUT_KEYS_CORRECT, inputKeysCorrect);
    }

    /**
     * Only appends; repeated calls store the id more than once.
     */
    public void saveKeyboardLetterOnly(KeyboardButton keyboardButton) {
        List<Integer> keyboardKeysOnly = getKeyboardKeysOnlyIds();
        keyboardKeysOnly.add(keyboardButton.getId());
        put(KEYBOARD_KEYS_ONLY, keyboardKeysOnly);
    }

    public void clear() {
        settings.edit()
                .remove(KEYBOARD_KEYS + keyboardId)
                .remove(INPUT_KEYS + keyboardId)
                .remove(INPUT_KEYS_CORRECT + keyboardId)
                .remove(KEYBOARD_KEYS_ONLY + keyboardId)
                .apply();
    }

    private List<Integer> get(String key) {
        List<Integer> ids = new ArrayList<Integer>();
        // Splitting an empty or missing value yields one empty string, which the check below
        // skips, so no entries give an empty list.
        for (String id : settings.getString(key + keyboardId, "").split(",")) {
            if (!id.equals("")) {
                ids.add(Integer.valueOf(id));
            }
        }
        return ids;
    }

    private void put(String key, List<Integer> ids) {
        // Joins, for example, [4, 0, 9] into '4,0,9'; an empty list stores an empty string.
        settings.edit().putString(key + keyboardId, TextUtils.join(",", ids)).apply();
    }
}
