/*
 * Builds and runs an input row for a color-matching puzzle, where each slot is filled by tapping a
 * keyboard button of the matching color. init splits a comma-separated color list; getLayout or
 * getCompleteLayout then makes one slot per color, either blank grey or already showing its target
 * color. setLetter fills slots with correct keys and explodes wrong ones, saving each move in the
 * shared KeyboardState unless it is replaying a restore. When the filled count reaches the slot
 * count, checkAnswer reports to the AnswerListener, which setAnswerListener must have set before
 * the first fill.
 */
package com.cybetix.keyboard.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veldazo.mobile.tools.commonutils.DimensionUtil;
import com.veldazo.mobile.tools.picasso.PicassoApplicationCache;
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
import com.cybetix.keyboard.utils.ColorsUtil;
import com.cybetix.keyboard.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class TextFieldWithColors implements TextField, TextFieldListener {
    public static final int CHARS_IN_ROW = 9;
    public static final int ANIM_TIME = 70;
    /**
     * ARGB text color that the wrong-answer flash toggles against white.
     */
    public static final int FLASHING_TEXT_COLOR = 0xFFB81616;
    public static final int FLASHING_TIME = 100;
    public static final int INPUT_BUTTON_NOT_CLICKABLE_TEXT_COLOR = 0xFF4EAA45;
    public static final int INPUT_BUTTON_STROKE_COLOR = Color.parseColor("#323232");
    public static final int INPUT_BUTTON_COLOR = Color.parseColor("#393939");
    /**
     * Stays null until a layout is built, which is why closeSelectedLetters checks it before
     * iterating.
     */
    private List<InputColorButton> inputButtons = null;
    /**
     * Number of slots built and number filled; a fill that makes them equal runs checkAnswer, and
     * both are reset on every layout build.
     */
    private int lettersCount = 0;
    private int completeLettersCount = 0;
    private AnswerListener answerListener;
    /**
     * Target colors in slot order, each a string that Color.parseColor must accept or the complete
     * layout and checkAnswer throw IllegalArgumentException.
     */
    private String[] inputColors;
    private SoundUtils soundUtils;
    private KeyboardState keyboardState;
    private OnClickInputButtonListener onClickInputButtonListener;
    /**
     * Global switch consulted by the slot click handler; setInputClickable changes it and init
     * turns it back on.
     */
    private boolean isInputClickable = true;

    /**
     * State and sound helpers come from their factories using the application context rather than
     * the activity.
     */
    public TextFieldWithColors(Activity activity) {
        keyboardState = KeyboardStateFactory.getInstance(activity.getApplicationContext());
        this.soundUtils = SoundUtilsFactory.getInstance(activity.getApplicationContext());
    }

    @Override
    public void init(String keyboardId, String text, String buttonsSequence, Context context) {
        // Example: "#FF0000,#00FF00" gives two target colors and later two slots.
        inputColors = text.split(",");
        // A null id leaves the id already held by keyboardState unchanged.
        if (keyboardId != null) {
            keyboardState.setKeyboardId(keyboardId);
        }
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
        // Matches the zoom-in stagger in getLayout: the last slot starts (n-1)*70 ms in, plus 400
        // ms for it to finish; five colors give 4*70+400 = 680 ms.
        return (inputColors.length - 1) * ANIM_TIME + 400;
    }

    /**
     * Each call discards the previous slot list and counters, so only slots from the latest layout
     * are filled or checked.
     */
    private View getLayout(boolean isComplete, Activity activity) {
        Context context = activity.getApplicationContext();
        lettersCount = 0;
        completeLettersCount = 0;
        inputButtons = new ArrayList<>();
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        float scale = 1;
        // On a tablet slots are scaled 1.5 times: 36 and 37 dip become 54 and 55, because
        // (int)55.5 truncates.
        if (DeviceUtils.isTablet(context)) {
            scale = 1.5F;
        }
        LinearLayout mainKeyboardLayout = (LinearLayout) mInflater.inflate(R.layout.input_letters, null);
        mainKeyboardLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // A single row is created, so every slot sits in that one horizontal row whatever the
        // number of colors.
        LinearLayout row = getNewRow(context);
        mainKeyboardLayout.addView(row);

        int id = 0;
        int iterator = 0;
        for (String color : inputColors) {
            PicassoButton button = new PicassoButton("TextFieldWithColors.getLayout()", context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DimensionUtil.dip((int) (36 * scale), context),
                    DimensionUtil.dip((int) (37 * scale), context),
                    1
            );
            int margin = DeviceUtils.dp(3, context);
            layoutParams.setMargins(margin, margin, margin, margin);
            button.setLayoutParams(layoutParams);
            // The complete layout shows each target color directly; the normal layout starts every
            // slot in the neutral grey.
            int buttonColor = isComplete ? Color.parseColor(color) : INPUT_BUTTON_COLOR;
            setInputButtonColor(button, buttonColor, context);
            row.addView(button);
            inputButtons.add(new InputColorButton(id, button, color));
            // Staggering by index makes slots pop in one after another, 70 ms apart.
            Animations.animateZoomIn(button, iterator * ANIM_TIME, context);
            iterator++;
            lettersCount++;
            id++;
        }
        return mainKeyboardLayout;
    }

    /**
     * Text color equals the fill color, so the placeholder space written into a filled slot stays
     * invisible.
     */
    private void setInputButtonColor(Button button, int color, Context context) {
        button.setTextColor(color);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DeviceUtils.dp(2, context));
        gradientDrawable.setStroke(DeviceUtils.dp(2, context), INPUT_BUTTON_STROKE_COLOR);
        button.setBackgroundColor(color);
        gradientDrawable.setColor(color);
        // The rounded, 2 dp stroked gradient replaces the plain background set just above, so the
        // gradient is what is drawn.
        button.setBackground(gradientDrawable);
    }

    private LinearLayout getNewRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1
        );
        row.setLayoutParams(rowLayoutParams);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    /**
     * Fills the first slot whose text is still empty; when none is empty the null slot makes a
     * correct key fill nothing.
     */
    public void setLetter(KeyboardButton keyboardButton, boolean isRestoring, Activity activity) {
        setLetter(keyboardButton, getFirstEmptyButton(), isRestoring, activity);
    }

    @Override
    public void setLetter(KeyboardButton keyboardButton, InputButton inputButton, Activity activity) {

    }

    @Override
    public void setLetterOnCorrectPositionWithAnimation(KeyboardButton keyboardButton, InputButton inputButton, Activity activity) {

    }

    public void setLetterOnPosition(KeyboardButton keyboardButton, int position, boolean isExact, boolean isRestoring, Activity activity, boolean isClickInputButtonIfExist) {
        // Throws IndexOutOfBoundsException when position is outside the slots of the current
        // layout.
        InputColorButton inputButton = inputButtons.get(position);
        // An exact placement locks the slot and turns its text green before the normal fill runs.
        if (isExact) {
            setCorrectButton(inputButton);
        }
        setLetter(keyboardButton, inputButton, isRestoring, activity);
    }

    private void setCorrectButton(final InputColorButton inputColorbutton) {
        inputColorbutton.setClickable(false);
        inputColorbutton.getButton().setTextColor(INPUT_BUTTON_NOT_CLICKABLE_TEXT_COLOR);
    }

    /**
     * Resets the key image and hides it; the letter is saved to state only when isWriteToPrefs is
     * false, so the restore path, which passes true, saves nothing.
     */
    public void removeLettterFromKeyboard(KeyboardButton keyboardButton, boolean isWriteToPrefs, Context context) {
        PicassoButton button = keyboardButton.getButton();
        PicassoApplicationCache.with(context).load(R.drawable.key_button).into(button);
        button.setVisibility(View.INVISIBLE);
        if (!isWriteToPrefs) {
            keyboardState.saveKeyboardLetterOnly(keyboardButton);
        }
    }

    public void removeLettterFromKeyboardWithAnimation(KeyboardButton keyboardButton, boolean needExplosionSound, Activity activity) {
        removeLettterFromKeyboardWithAnimation(keyboardButton, needExplosionSound, false, activity);
    }

    /**
     * With removeClickListeners set, a wrong answer is reported first, the tick-free sound plays
     * and the explosion starts at once; otherwise the key shakes and explodes when the shake ends.
     */
    private void removeLettterFromKeyboardWithAnimation(final KeyboardButton keyboardButton, boolean needExplosionSound, boolean removeClickListeners, Activity activity) {
        final Context context = activity.getApplicationContext();
        closeSelectedLetters(activity);
        if (removeClickListeners) {
            answerListener.wrongAnswer(false, false);
        }
        final PicassoButton button = keyboardButton.getButton();
        if (needExplosionSound && activity != null && !activity.isFinishing()) {
            soundUtils.playSound(removeClickListeners ? R.raw.explosion_sound_without_tick : R.raw.explosion_sound, activity.getApplicationContext());
        }
        if (removeClickListeners) {
            explosionAnim(button, context);
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    explosionAnim(button, context);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            button.startAnimation(animation);
        }
        // State is saved right away, before either animation finishes.
        this.keyboardState.saveKeyboardLetterOnly(keyboardButton);
    }

    /**
     * The explosion image is shown for the duration of the animation, after which the normal key
     * image is restored and the button hidden.
     */
    protected void explosionAnim(final PicassoButton button, final Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.explosion_animation);
        PicassoApplicationCache.with(context).
                load(R.drawable.explosion).into(button);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                PicassoApplicationCache.with(context).load(R.drawable.key_button).into(button);
                button.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        button.startAnimation(animation);
    }

    /**
     * A correct key fills the given slot with its color; a wrong key is removed, animated live or
     * silently when restoring.
     */
    private void setLetter(final KeyboardButton keyboardButton, final InputButton inputButton, boolean isRestoring, Activity activity) {
        final Context context = activity.getApplicationContext();
        // Any open letter selection is dismissed before the slot or keyboard changes.
        closeSelectedLetters(activity);
        if (keyboardButton.isCorrect()) {
            if (inputButton != null) {
                completeLettersCount++;
                // A single space marks the slot as filled, since getFirstEmptyButton and
                // checkAnswer treat only empty text as unfilled.
                inputButton.getButton().setText(" ");
                // The slot takes whatever color ColorsUtil reads from the pressed key, so
                // correctness is later judged from that copied color.
                setInputButtonColor(inputButton.getButton(), ColorsUtil.getColor(keyboardButton.getButton()), context);
                inputButton.setClickable(false);
                keyboardButton.getButton().setVisibility(View.INVISIBLE);

                // Undo handler: it runs only if the slot has text, the slot itself is clickable
                // and input is globally enabled, then gives the key back, greys the slot and
                // removes the move from state.
                inputButton.getButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Button button = inputButton.getButton();
                        if (!button.getText().equals("") && inputButton.isClickable() && TextFieldWithColors.this.isInputClickable) {
                            completeLettersCount--;
                            keyboardButton.getButton().setVisibility(View.VISIBLE);
                            button.setText("");
                            setInputButtonColor(button, INPUT_BUTTON_COLOR, context);
                            if (activity != null && !activity.isFinishing()) {
                                soundUtils.playSound(R.raw.click_off, activity.getApplicationContext());
                            }
                            keyboardState.removeKey(keyboardButton, inputButton);
                            if (onClickInputButtonListener != null) {
                                onClickInputButtonListener.onClickInputButtonListener();
                            }
                            closeSelectedLetters(activity);
                        }
                    }
                });

                // Restoring replays saved moves without sound, without saving them again and
                // without judging the answer.
                if (!isRestoring) {
                    if (activity != null && !activity.isFinishing()) {
                        soundUtils.playSound(R.raw.click_on, activity.getApplicationContext());
                    }
                    keyboardState.saveKey(keyboardButton, inputButton);
                    // Example: with three colors, the third correct fill brings
                    // completeLettersCount to 3, equal to lettersCount, and the answer is checked.
                    if (lettersCount == completeLettersCount)
                        checkAnswer(context);
                }
            }
        } else {
            if (!isRestoring) {
                if (activity != null && !activity.isFinishing()) {
                    soundUtils.playSound(R.raw.click_on, activity.getApplicationContext());
                }
                removeLettterFromKeyboardWithAnimation(keyboardButton, true, true, activity);
            } else {
                removeLettterFromKeyboard(keyboardButton, true, context);
            }
        }
    }

    private void checkAnswer(Context context) {
        boolean isCorrect = true;
        // Each slot's color must equal any one of the target colors, not the one at its own index,
        // so duplicates pass: targets red and green accept two red slots.
        for (InputColorButton button : inputButtons) {
            int buttonColor = ColorsUtil.getColor(button.getButton());
            boolean isFound = false;
            for (String correctColor : inputColors) {
                if (Color.parseColor(correctColor) == buttonColor)
                    isFound = true;
            }
            // Stops at the first slot that is unfilled or has a color outside the targets.
            if (button.getButton().getText() == null || button.getButton().getText().equals("") || !isFound) {
                isCorrect = false;
                break;
            }
        }
        if (isCorrect) {
            // Saved progress is cleared only when the keyboard id is empty; with an id set it is
            // kept.
            if (keyboardState.getKeyboardId().equals(""))
                keyboardState.clear();
            answerListener.correctAnswer();
        } else {
            if (context.getResources().getBoolean(R.bool.isWrongAnswerFlashingEnable)) {
                // Toggles the text color of clickable input buttons a few times to signal a wrong answer
                new AsyncTask<Void, String, Void>() {
                    @Override
                    protected Void doInBackground(Void... arg0) {
                        try {
                            // Seven pulses 100 ms apart, about 700 ms in all; the sleeps run off
                            // the UI thread and each publishProgress comes back on the UI thread.
                            for (int i = 0; i < 7; i++) {
                                Thread.sleep(FLASHING_TIME);
                                publishProgress("FLASH");
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            publishProgress("DONE");
                        }
                        return null;
                    }

                    @Override
                    protected void onProgressUpdate(String... msg) {
                        if (msg[0].equals("FLASH")) {
                            for (InputColorButton button : inputButtons) {
                                if (button.isClickable()) {
                                    // Seven toggles is odd, so a slot that starts in a color other
                                    // than the flash color ends in the flash color.
                                    if (button.getButton().getCurrentTextColor() == FLASHING_TEXT_COLOR) {
                                        button.getButton().setTextColor(Color.WHITE);
                                    } else {
                                        button.getButton().setTextColor(FLASHING_TEXT_COLOR);
                                    }
                                }
                            }
                        } else if (msg[0].equals("DONE")) {
                        }
                    }
                }.execute((Void) null);
            }
            // The listener and the wrong-answer sound fire immediately, not after the flashing
            // finishes.
            answerListener.wrongAnswer(isAlmostGoodAnswer(), true);
            if (context != null) {
                soundUtils.playSound(R.raw.wrong_answer, context);
            }
        }
    }

    private boolean isAlmostGoodAnswer() {
        return false;
    }

    /**
     * Only empty text counts as empty; a filled slot holds a space, so filled slots are skipped.
     */
    private InputColorButton getFirstEmptyButton() {
        for (InputColorButton button : inputButtons) {
            if (button.getButton().getText().equals("")) {
                return button;
            }
        }
        return null;
    }

    /**
     * Acts only when the cancel view exists, is visible and a layout has been built; it hides the
     * view, resets unused slots to the input key image and drops their click listeners.
     */
    public boolean closeSelectedLetters(Activity activity) {
        boolean closed = false;
        View closeButton = activity.findViewById(R.id.cancelSelectLetter);
        if (closeButton != null && inputButtons != null && closeButton.getVisibility() == View.VISIBLE) {
            closeButton.setVisibility(View.GONE);
            for (InputColorButton selectButton : inputButtons) {
                if (!selectButton.isUsed()) {
                    PicassoApplicationCache.with(activity.getApplicationContext()).load(R.drawable.input_key).into(selectButton.getButton());
                    selectButton.getButton().setOnClickListener(null);
                }
            }
            closed = true;
        }
        // True only when a selection was actually closed, so callers can tell whether anything
        // changed.
        return closed;
    }

    @Override
    public void setAnswerListener(AnswerListener answerListener) {
        this.answerListener = answerListener;
    }

    @Override
    public List<InputButton> getInputButtons() {
        // The raw cast returns the live slot list itself, so changes made by callers affect the
        // slots this class checks.
        return (List) inputButtons;
    }

    @Override
    public void setOnClickInputButtonListener(OnClickInputButtonListener onClickInputButtonListener) {
        this.onClickInputButtonListener = onClickInputButtonListener;
    }

    @Override
    public void setInputClickable(boolean inputClickable) {
        // Takes effect at the next slot tap, since the undo handler reads the field each time it
        // runs.
        this.isInputClickable = inputClickable;
    }

    @Override
    public TextFieldListener getListener() {
        // This object is its own TextFieldListener, so callers get the same instance back.
        return this;
    }
}
