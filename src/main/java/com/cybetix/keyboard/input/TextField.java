/*
 * Contract for the answer slots a keyboard types into: set up with init, build a layout, accept
 * keys placed into slots, report the checked answer to an AnswerListener, and expose the
 * TextFieldListener that keyboards call.
 */
package com.cybetix.keyboard.input;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cybetix.keyboard.AnswerListener;
import com.cybetix.keyboard.KeyboardButton;
import com.cybetix.keyboard.OnClickInputButtonListener;

import java.util.List;

public interface TextField {

    /**
     * In TextFieldWithLetters the layout reads the answer set here, so init comes first.
     */
    void init(String keyboardId, String text, String buttonsSequence, Context context);

    View getLayout(Activity activity);

    View getCompleteLayout(Activity activity);

    int getLayoutDrawingTime();

    void setLetter(KeyboardButton keyboardButton, InputButton inputButton, Activity activity);

    void setLetterOnCorrectPositionWithAnimation(KeyboardButton keyboardButton, InputButton inputButton, Activity activity);

    boolean closeSelectedLetters(Activity activity);

    void setAnswerListener(AnswerListener answerListener);

    List<InputButton> getInputButtons();

    void setOnClickInputButtonListener(OnClickInputButtonListener onClickInputButtonListener);

    void setInputClickable(boolean inputClickable);

    TextFieldListener getListener();
}
