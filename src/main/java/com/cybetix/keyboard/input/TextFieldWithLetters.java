/*
 * Shows one slot per letter of the answer and fills the slots from keyboard keys. Slot i pairs
 * with entry i of usedKeys, which holds the key in that slot or null; this is how free slots are
 * found, keys returned and fullness detected. Placing or clearing a slot hides or shows the key,
 * plays a sound and records the change in KeyboardState unless it is a restore. Once no slot is
 * null, the whole answer is checked and the AnswerListener is told. init must precede getLayout,
 * and getLayout must run before keys are placed.
 */
package com.cybetix.keyboard.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veldazo.mobile.tools.commonutils.DimensionUtil;
import com.veldazo.mobile.tools.picasso.PicassoButton;
import com.veldazo.mobile.tools.sound.SoundUtils;
import com.veldazo.mobile.tools.sound.SoundUtilsFactory;
import com.cybetix.keyboard.AnswerListener;
import com.cybetix.keyboard.KeyboardButton;
import com.cybetix.keyboard.KeyboardState;
import com.cybetix.keyboard.KeyboardStateFactory;
import com.cybetix.keyboard.OnClickInputButtonListener;
import com.cybetix.keyboard.R;
import com.cybetix.keyboard.utils.Animations;
import com.cybetix.keyboard.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class TextFieldWithLetters implements TextField, TextFieldListener {
    /**
     * Row width in slots; a gap between words counts as one.
     */
    public static final int CHARS_IN_ROW = 9;
    /**
     * Milliseconds between the starts of successive slots' zoom-ins.
     */
    public static final int ANIM_TIME = 70;
    public static final int INPUT_BUTTON_LOCKED_TEXT_COLOR = 0xFF4EAA45;
    public static final int INPUT_BUTTON_STROKE_COLOR = Color.parseColor("#323232");
    public static final int INPUT_BUTTON_COLOR = Color.parseColor("#393939");
    /**
     * Slot ids equal their index here and in usedKeys; both lists are rebuilt on every getLayout.
     */
    private List<InputLetterButton> inputButtons = new ArrayList<>();
    private List<KeyboardButton> usedKeys = new ArrayList<>();
    private String answer;
    private View layout;
    private AnswerListener answerListener;
    private SoundUtils soundUtils;
    private KeyboardState keyboardState;
    private OnClickInputButtonListener onClickInputButtonListener;
    private boolean isInputClickable = true;

    public TextFieldWithLetters(Activity activity) {
        keyboardState = KeyboardStateFactory.getInstance(activity.getApplicationContext());
        this.soundUtils = SoundUtilsFactory.getInstance(activity.getApplicationContext());
    }

    @Override
    public void init(String keyboardId, String text, String buttonsSequence, Context context) {
        answer = text.toUpperCase();
        // A null id leaves the state on whatever id it already had.
        if (keyboardId != null) {
            keyboardState.setKeyboardId(keyboardId);
        }
        // Re-enables clearing slots, which setInputClickable(false) may have turned off.
        isInputClickable = true;
    }

    @Override
    public View getLayout(Activity activity) {
        return getLayout(false, activity);
    }

    @Override
    public View getCompleteLayout(Activity activity) {
        return getLayout(true, activity);
    }

    @Override
    public int getLayoutDrawingTime() {
        // Start of the last zoom-in plus 400 ms; for example, 'NEW YORK' has 7 letters, giving
        // 6*70+400 = 820 ms.
        return (answer.replace(" ", "").length() - 1) * ANIM_TIME + 400;
    }

    private View getLayout(boolean isComplete, final Activity activity) {
        Context context = activity.getApplicationContext();
        inputButtons = new ArrayList<>();
        usedKeys = new ArrayList<>();
        float scale = DeviceUtils.isTablet(context) ? 1.5F : 1;
        int width = DimensionUtil.dip((int) (30 * scale), context);
        int height = DimensionUtil.dip((int) (36 * scale), context);
        int margin = DeviceUtils.dp(2, context);
        LinearLayout mainLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.input_letters, null);
        LinearLayout row = null;
        int rowLength = 0;
        for (String word : answer.split(" ")) {
            // A word joins the current row after a half-width gap only if gap and word fit in
            // CHARS_IN_ROW; otherwise rowLength is set full to force a new row at its first
            // letter. For example, in 'NEW YORK CITY', NEW takes 3, YORK gives 3+1+4 = 8 and fits,
            // and CITY gives 8+1+4 = 13 and opens row two. A word longer than a row wraps
            // mid-word.
            if (row != null && rowLength + 1 + word.length() <= CHARS_IN_ROW) {
                View gap = new View(context);
                gap.setLayoutParams(new LinearLayout.LayoutParams(width / 2, height));
                row.addView(gap);
                rowLength++;
            } else {
                rowLength = CHARS_IN_ROW;
            }
            for (char letter : word.toCharArray()) {
                if (rowLength == CHARS_IN_ROW) {
                    row = getNewRow(context);
                    mainLayout.addView(row);
                    rowLength = 0;
                }
                PicassoButton button = new PicassoButton("TextFieldWithLetters.getLayout()", context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                layoutParams.setMargins(margin, margin, margin, margin);
                button.setLayoutParams(layoutParams);
                button.setGravity(Gravity.CENTER);
                button.setPadding(0, 0, 0, 0);
                button.setTextSize(20 * scale);
                button.setTextColor(Color.WHITE);
                // The complete layout shows the answer, and its slots cannot be cleared.
                button.setText(isComplete ? String.valueOf(letter) : "");
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(DeviceUtils.dp(2, context));
                gradientDrawable.setStroke(DeviceUtils.dp(2, context), INPUT_BUTTON_STROKE_COLOR);
                gradientDrawable.setColor(INPUT_BUTTON_COLOR);
                button.setBackground(gradientDrawable);
                // The id is the slot's index and is used to index usedKeys.
                final InputLetterButton inputButton = new InputLetterButton(inputButtons.size(), button, letter);
                inputButton.setClickable(!isComplete);
                // Tapping a slot tries to give its key back to the keyboard.
                button.setOnClickListener(view -> removeLetter(inputButton, activity));
                row.addView(button);
                Animations.animateZoomIn(button, inputButtons.size() * ANIM_TIME, context);
                inputButtons.add(inputButton);
                // Keeps usedKeys the same length as inputButtons, with every slot starting empty.
                usedKeys.add(null);
                rowLength++;
            }
        }
        layout = mainLayout;
        return mainLayout;
    }

    private LinearLayout getNewRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    public void setLetter(KeyboardButton keyboardButton, boolean isRestoring, Activity activity) {
        // Takes the first empty slot in order; when every slot is filled, the key is ignored.
        int position = usedKeys.indexOf(null);
        if (position >= 0) {
            setLetter(keyboardButton, inputButtons.get(position), false, isRestoring, activity);
        }
    }

    @Override
    public void setLetter(KeyboardButton keyboardButton, InputButton inputButton, Activity activity) {
        // Clears the target first, so a key already there returns to the keyboard.
        removeLetter((InputLetterButton) inputButton, activity);
        setLetter(keyboardButton, (InputLetterButton) inputButton, false, false, activity);
    }

    @Override
    public void setLetterOnCorrectPositionWithAnimation(KeyboardButton keyboardButton, InputButton inputButton, Activity activity) {
        removeLetter((InputLetterButton) inputButton, activity);
        // The zoom starts at once, then the letter is placed locked.
        Animations.animateZoomIn(inputButton.getButton(), 0, activity.getApplicationContext());
        setLetter(keyboardButton, (InputLetterButton) inputButton, true, false, activity);
    }

    public void setLetterOnPosition(KeyboardButton keyboardButton, int position, boolean isExact, boolean isRestoring, Activity activity, boolean isClickInputButtonIfExist) {
        InputLetterButton inputButton = inputButtons.get(position);
        // Clears whatever the slot holds before placing.
        if (isClickInputButtonIfExist) {
            removeLetter(inputButton, activity);
        }
        setLetter(keyboardButton, inputButton, isExact, isRestoring, activity);
    }

    public void removeLettterFromKeyboard(KeyboardButton keyboardButton, boolean isWriteToPrefs, Context context) {
        keyboardButton.getButton().setVisibility(View.INVISIBLE);
        // Saved only when isWriteToPrefs is false; restores pass true so the saved list is not
        // extended again.
        if (!isWriteToPrefs) {
            keyboardState.saveKeyboardLetterOnly(keyboardButton);
        }
    }

    private void setLetter(KeyboardButton keyboardButton, InputLetterButton inputButton, boolean isLocked, boolean isRestoring, Activity activity) {
        usedKeys.set(inputButton.getId(), keyboardButton);
        inputButton.getButton().setText(keyboardButton.getButton().getText());
        // Must come before saveKey, which records the slot as locked by reading isClickable.
        inputButton.setClickable(!isLocked);
        if (isLocked) {
            inputButton.getButton().setTextColor(INPUT_BUTTON_LOCKED_TEXT_COLOR);
        }
        // INVISIBLE rather than GONE, so the key keeps its place in the row.
        keyboardButton.getButton().setVisibility(View.INVISIBLE);
        // A restore replays saved state, so saving again would duplicate pairs; a restore also
        // plays no sound and does not check the answer.
        if (!isRestoring) {
            soundUtils.playSound(R.raw.click_on, activity.getApplicationContext());
            keyboardState.saveKey(keyboardButton, inputButton);
            // The answer is checked only once no slot is empty.
            if (!usedKeys.contains(null)) {
                checkAnswer(activity);
            }
        }
    }

    private void removeLetter(InputLetterButton inputButton, Activity activity) {
        KeyboardButton keyboardButton = usedKeys.get(inputButton.getId());
        // Does nothing on an empty slot, on a locked one, or while input is disabled.
        if (keyboardButton != null && inputButton.isClickable() && isInputClickable) {
            usedKeys.set(inputButton.getId(), null);
            inputButton.getButton().setText("");
            keyboardButton.getButton().setVisibility(View.VISIBLE);
            soundUtils.playSound(R.raw.click_off, activity.getApplicationContext());
            // removeKey expects this key among the saved pairs; placements made here are either
            // saved or replayed from there.
            keyboardState.removeKey(keyboardButton, inputButton);
            if (onClickInputButtonListener != null) {
                onClickInputButtonListener.onClickInputButtonListener();
            }
        }
    }

    private void checkAnswer(Activity activity) {
        // The first slot whose shown letter isCorrectWith rejects stops the check as a wrong full
        // answer.
        for (InputLetterButton inputButton : inputButtons) {
            if (!inputButton.isCorrectWith(inputButton.getButton())) {
                soundUtils.playSound(R.raw.wrong_answer, activity.getApplicationContext());
                Animations.shakeRotate(layout, 0, activity.getApplicationContext());
                // answerListener must have been set before the last slot is filled.
                answerListener.wrongAnswer(false, true);
                return;
            }
        }
        // State is cleared only for the empty id; a named keyboard keeps its placements after a
        // correct answer.
        if (keyboardState.getKeyboardId().equals(""))
            keyboardState.clear();
        answerListener.correctAnswer();
    }

    @Override
    public boolean closeSelectedLetters(Activity activity) {
        return false;
    }

    @Override
    public void setAnswerListener(AnswerListener answerListener) {
        this.answerListener = answerListener;
    }

    @Override
    public List<InputButton> getInputButtons() {
        // Returns the internal list itself through a raw cast; it is replaced on the next
        // getLayout.
        return (List) inputButtons;
    }

    @Override
    public void setOnClickInputButtonListener(OnClickInputButtonListener onClickInputButtonListener) {
        this.onClickInputButtonListener = onClickInputButtonListener;
    }

    @Override
    public void setInputClickable(boolean inputClickable) {
        this.isInputClickable = inputClickable;
    }

    @Override
    public TextFieldListener getListener() {
        // The field acts as its own keyboard listener.
        return this;
    }
}
