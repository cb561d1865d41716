/*
 * Notified to raise or lower a counter by a given amount.
 */
package com.cybetix.keyboard.hints;

public interface CounterListener {

    void add(int count);

    void minus(int count);
}
