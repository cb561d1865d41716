/*
 * Robolectric test of the colour keyboard on the main activity. It builds an answer field and
 * keyboard for a named puzzle, clicks keys, and checks slot colours, key visibility and the
 * recorded answer callbacks. It also checks that reopening a puzzle restores its keys and slots.
 * Each open call replaces the field, so slot checks always read the latest one.
 */
package com.cybetix.keyboard;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

import com.cybetix.keyboard.input.TextFieldWithColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logo.quiz.celebrities.icons.LogosQuizActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyboardColorsTest {

    /**
     * The two answer colours, which the test expects to find as Color.RED in slot 0 and Color.BLUE
     * in slot 1.
     */
    private static final String ANSWER = "#FF0000,#0000FF";
    /**
     * Callbacks in the order they fire. The list is shared by every open call, so it accumulates
     * over the whole test.
     */
    private final List<String> answers = new ArrayList<>();
    private Activity activity;
    private TextFieldWithColors field;

    /**
     * Both views are added to the activity's mainContainer. The keyboard receives the field's
     * listener, so key clicks reach the field.
     */
    private KeyboardColors open(String puzzle) {
        field = new TextFieldWithColors(activity);
        field.init(puzzle, ANSWER, null, activity);
        field.setAnswerListener(new AnswerListener() {
            @Override
            public void correctAnswer() {
                answers.add("correct");
            }

            @Override
            public void wrongAnswer(boolean isAlmostGoodAnswer, boolean isFullAnswer) {
                answers.add("wrong");
            }
        });
        ViewGroup main = activity.findViewById(logo.quiz.commons.R.id.mainContainer);
        main.addView(field.getLayout(activity));
        KeyboardColors keyboard = new KeyboardColors(field.getListener());
        main.addView(keyboard.getLayout(ANSWER, puzzle, "LogosQuizActivity", activity));
        return keyboard;
    }

    /**
     * Joins each key's text colour and visibility, comma separated, so layouts can be compared
     * between opens.
     */
    private static String colours(List<KeyboardButton> keys) {
        StringBuilder colours = new StringBuilder();
        for (KeyboardButton key : keys) {
            colours.append(key.getButton().getCurrentTextColor()).append(key.getButton().getVisibility()).append(',');
        }
        return colours.toString();
    }

    private int slotColour(int slot) {
        return field.getInputButtons().get(slot).getButton().getCurrentTextColor();
    }

    /**
     * Pulls one animation frame at the current uptime. The test calls it before and after
     * advancing the clock, so the key's animation starts and then runs to its end.
     */
    private static void drawFrame(View view) {
        view.getAnimation().getTransformation(SystemClock.uptimeMillis(), new Transformation());
    }

    @Test
    public void rightColoursFillTheSlotsWrongOnesExplodeAndEachPuzzleKeepsItsProgress() {
        activity = Robolectric.buildActivity(LogosQuizActivity.class).setup().get();
        KeyboardColors keyboard = open("puzzle1");
        List<Integer> rightColours = new ArrayList<>();
        KeyboardButton wrong = null;
        // Eight keys: the correct ones carry the answer colours and none of the others do.
        assertEquals(8, keyboard.getKeyboardKeysCount());
        for (KeyboardButton key : keyboard.getKeyboardButtons()) {
            if (key.isCorrect()) {
                rightColours.add(key.getButton().getCurrentTextColor());
            } else {
                wrong = key;
                assertFalse(Arrays.asList(Color.RED, Color.BLUE).contains(key.getButton().getCurrentTextColor()));
            }
        }
        assertTrue(rightColours.containsAll(Arrays.asList(Color.RED, Color.BLUE)));
        // Assumes getCorrectKeyboardButtons lists the correct keys in the same order as
        // getKeyboardButtons, so the index found above selects the red key.
        KeyboardButton red = keyboard.getCorrectKeyboardButtons().get(rightColours.indexOf(Color.RED));

        wrong.getButton().performClick();
        assertEquals(Arrays.asList("wrong"), answers);
        drawFrame(wrong.getButton());
        // One second of main-looper time lets the wrong key's animation finish before its
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawFrame(wrong.getButton());
        assertEquals(View.INVISIBLE, wrong.getButton().getVisibility());

        red.getButton().performClick();
        assertEquals(Color.RED, slotColour(0));
        assertEquals(View.INVISIBLE, red.getButton().getVisibility());
        String layout = colours(keyboard.getKeyboardButtons());

        // Reopening the same puzzle must rebuild the identical key layout and keep red in slot 0.
        // Filling blue afterwards completes the answer.
        KeyboardColors reopened = open("puzzle1");
        assertEquals(layout, colours(reopened.getKeyboardButtons()));
        assertEquals(Color.RED, slotColour(0));
        reopened.getCorrectKeyboardButtons().get(rightColours.indexOf(Color.BLUE)).getButton().performClick();
        assertEquals(Color.BLUE, slotColour(1));
        assertEquals(Arrays.asList("wrong", "correct"), answers);

        KeyboardColors restored = open("puzzle2");
        // Fills a slot directly through the field. The test then expects a fresh puzzle2 keyboard
        // to report no used keys.
        field.setLetter(restored.getCorrectKeyboardButtons().get(0), true, activity);
        assertEquals(0, open("puzzle2").countUsedKeyboardButtons());
    }
}
