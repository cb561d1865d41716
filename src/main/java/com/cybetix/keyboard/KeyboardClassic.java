/*
 * Builds a grid of letter keys for one answer and wires each key to the text field listener. The
 * key letters and their answer flags are kept as two parallel strings saved per keyboard id. They
 * are regenerated, with saved placements cleared, only when the answer's letters change. After the
 * keys are laid out in rows, the saved KeyboardState is replayed through the listener, so placed
 * letters and removed keys reappear.
 */
package com.cybetix.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.veldazo.mobile.tools.commonutils.DimensionUtil;
import com.veldazo.mobile.tools.picasso.PicassoButton;
import com.cybetix.keyboard.input.TextFieldListener;
import com.cybetix.keyboard.utils.AlphabetUtil;
import com.cybetix.keyboard.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KeyboardClassic implements Keyboard {

    public static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final int KEY_COLOR = Color.parseColor("#4A4A4A");

    /**
     * Mutable and shared by every instance: it sets both how many keys loadKeys makes and where
     * createKeyboard breaks rows, and changing it does not regenerate keys already saved for an
     * answer.
     */
    public static int MAX_CHARS_IN_LINE = 7;

    private TextFieldListener textFieldListener;

    /**
     * Rebuilt on every createKeyboard; each list index equals that button's id, which is what
     * saved state refers to.
     */
    private List<KeyboardButton> keyboardButtons = new ArrayList<KeyboardButton>();

    private KeyboardState keyboardState;

    /**
     * keys holds one letter per key; corrects holds 't' or 'f' at the same index, with 't' marking
     * a letter of the answer.
     */
    private String keys;
    private String corrects;

    private OnClickKeyboardButtonListener onClickKeyboardButtonListener;

    public KeyboardClassic(TextFieldListener textFieldListener) {
        this.textFieldListener = textFieldListener;
    }

    /**
     * @param chars - the answer; every letter of it (spaces skipped) gets a key
     */
    @Override
    public View getLayout(String chars, String inputName, String sourceClass, Activity activity) {
        Context context = activity.getApplicationContext();

        keyboardState = KeyboardStateFactory.getInstance(context);
        // The id must be set before loadKeys, whose clear() acts on the state stored under this
        // id.
        keyboardState.setKeyboardId(inputName);

        // For example, 'new york' becomes 'NEWYORK'.
        loadKeys(chars.toUpperCase().replace(" ", ""), inputName, context);
        View layout = createKeyboard(activity);

        // Runs after createKeyboard because restoring indexes keyboardButtons by saved id; with
        // TextFieldWithLetters as listener, its slot layout must also exist already.
        restoreButtonsState(activity);

        return layout;
    }

    public static void clearAllKeybaordKeys(Context context) {
        KeyboardColors.clearAllKeybaordKeys(context);
    }

    /**
     * Reads the saved keys of this keyboard; makes new ones (answer letters plus random letters, shuffled)
     * when none are saved or they were made for other letters.
     */
    private void loadKeys(String letters, String input, Context context) {
        // A null input name shares its preference keys with the empty name.
        final String id = input != null ? input : "";

        SharedPreferences settings = context.getSharedPreferences(KeyboardColors.KEYBOARD_HELPER_SETTINGS_FILE,
                Context.MODE_PRIVATE);
        keys = settings.getString(KeyboardColors.LOGO_NAME_NAME_SHUFFLE_CHARS + id, "");
        corrects = settings.getString(KeyboardColors.LOGO_NAME_SHUFFLE_CORRECTS + id, "");

        // The sorted comparison ignores order: saved keys are kept while they carry exactly the
        // answer's letters, repeats included. On first use both strings are empty, so any
        // non-empty answer triggers generation.
        if (!sort(getCorrectLetters()).equals(sort(letters))) {
            List<String> keysList = new ArrayList<String>();
            for (char letter : letters.toCharArray()) {
                // Each entry is the letter followed by its flag, split back into keys and corrects
                // below.
                keysList.add(letter + "t");
            }
            // Whole rows, at least two, always more keys than letters: with 7 per row, 5 letters
            // give max(2, 0+1)*7 = 14 keys and 14 letters give 3*7 = 21.
            int keysCount = Math.max(2, letters.length() / MAX_CHARS_IN_LINE + 1) * MAX_CHARS_IN_LINE;
            while (keysList.size() < keysCount) {
                keysList.add(AlphabetUtil.getRandomLetter(ALPHABET) + "f");
            }
            // Shuffling letter-flag pairs together keeps each flag with its letter.
            Collections.shuffle(keysList);

            keys = "";
            corrects = "";
            for (String key : keysList) {
                keys += key.charAt(0);
                corrects += key.charAt(1);
            }
            // Saved placements point at positions in the old keys, so they are dropped with them.
            keyboardState.clear();

            settings.edit()
                    .putString(KeyboardColors.LOGO_NAME_NAME_SHUFFLE_CHARS + id, keys)
                    .putString(KeyboardColors.LOGO_NAME_SHUFFLE_CORRECTS + id, corrects)
                    .apply();
        }
    }

    /**
     * Returns the answer letters in key order; for example, keys 'QAXB' with corrects 'tftf' give
     * 'QX'.
     */
    private String getCorrectLetters() {
        String correctLetters = "";
        for (int i = 0; i < corrects.length(); i++) {
            if (corrects.charAt(i) == 't') {
                correctLetters += keys.charAt(i);
            }
        }
        return correctLetters;
    }

    private static String sort(String letters) {
        char[] chars = letters.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    private View createKeyboard(final Activity activity) {
        Context context = activity.getApplicationContext();
        this.keyboardButtons = new ArrayList<KeyboardButton>();

        LinearLayout mainLayoutClassic = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.keyboard_classic, null);

        // On tablets, key size and text are scaled by 1.5; for example, 38x44 dp becomes 57x66 dp.
        float scale = DeviceUtils.isTablet(context) ? 1.5f : 1;
        final int button_w = DimensionUtil.dip((int) (38 * scale), context);
        final int button_h = DimensionUtil.dip((int) (44 * scale), context);
        final int margin = DeviceUtils.dp(2, context);

        LinearLayout row = null;
        for (int i = 0; i < keys.length(); i++) {
            // A new row starts at every MAX_CHARS_IN_LINE-th key, so row is non-null before the
            // first addView.
            if (i % MAX_CHARS_IN_LINE == 0) {
                row = new LinearLayout(context);
                row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                mainLayoutClassic.addView(row);
            }

            // The id is the key's index, which saved state and restoreButtonsState rely on.
            final KeyboardButton keyboardButton = new KeyboardButton(i, new PicassoButton("KeyboardClassic.createKeyboard()",
                    context), corrects.charAt(i) == 't');
            PicassoButton button = keyboardButton.getButton();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(button_w, button_h);
            params.setMargins(margin, margin, margin, margin);
            button.setLayoutParams(params);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 0, 0, 0);
            button.setTextSize(22 * scale);
            button.setTextColor(Color.WHITE);
            button.setText(String.valueOf(keys.charAt(i)));

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(KEY_COLOR);
            gd.setCornerRadius(DeviceUtils.dp(6, context));
            button.setBackground(gd);

            // The optional click listener is told only after the text field has handled the key.
            button.setOnClickListener(v -> {
                textFieldListener.setLetter(keyboardButton, false, activity);

                if (onClickKeyboardButtonListener != null) {
                    onClickKeyboardButtonListener.onKeyboardButtonClick(keyboardButton);
                }
            });

            keyboardButtons.add(keyboardButton);
            row.addView(button);
        }
        return mainLayoutClassic;
    }

    private void restoreButtonsState(Activity activity) {
        List<Integer> keyboardKeysIds = this.keyboardState.getKeyboardKeysIds();
        List<Integer> inputKeysIds = this.keyboardState.getInputKeysIds();
        List<Integer> inputKeysCorrectIds = this.keyboardState.getInputKeysCorrectIds();

        // Entries at index i of the keyboard and input id lists form one pair, and a slot listed
        // among the correct ids is restored locked; isRestoring true keeps the replay from being
        // saved again.
        for (int i = 0; i < keyboardKeysIds.size(); i++) {
            KeyboardButton keyboardButton = keyboardButtons.get(keyboardKeysIds.get(i));
            boolean isCorrect = inputKeysCorrectIds.contains(inputKeysIds.get(i));

            this.textFieldListener.setLetterOnPosition(keyboardButton, inputKeysIds.get(i), isCorrect, true, activity, true);
        }

        // Keys removed by a hint are hidden again; passing true makes TextFieldWithLetters skip
        // saving them a second time.
        for (Integer keyboardButtonId : this.keyboardState.getKeyboardKeysOnlyIds()) {
            this.textFieldListener.removeLettterFromKeyboard(keyboardButtons.get(keyboardButtonId), true, activity);
        }
    }

    @Override
    public List<KeyboardButton> getKeyboardButtons() {
        return keyboardButtons;
    }

    @Override
    public List<KeyboardButton> getCorrectKeyboardButtons() {
        List<KeyboardButton> result = new ArrayList<KeyboardButton>();
        for (KeyboardButton keyboardButton : getKeyboardButtons()) {
            if (keyboardButton.isCorrect()) {
                result.add(keyboardButton);
            }
        }
        return result;
    }

    /**
     * Counts answer keys that are currently hidden, since isUsed treats any non-visible key as
     * used.
     */
    @Override
    public int countUsedKeyboardButtons() {
        int usedKeys = 0;
        for (KeyboardButton keyboardButton : getCorrectKeyboardButtons()) {
            if (keyboardButton.isUsed()) {
                usedKeys++;
            }
        }
        return usedKeys;
    }

    @Override
    public void setOnClickKeyboardButtonListener(OnClickKeyboardButtonListener onClickKeyboardButtonListener) {
        this.onClickKeyboardButtonListener = onClickKeyboardButtonListener;
    }

    @Override
    public int getKeyboardKeysCount() {
        return keyboardButtons.size();
    }
}
