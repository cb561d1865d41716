/*
 * Told whether a filled answer was right or, with two flags, wrong.
 */
package com.cybetix.keyboard;

public interface AnswerListener {

    void correctAnswer();

    void wrongAnswer(boolean isAlmostGoodAnswer, boolean isFullAnswer);
}
