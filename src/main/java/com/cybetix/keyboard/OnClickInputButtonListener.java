/*
 * Single-method callback with no arguments, invoked to react to an input-button click.
 */
package com.cybetix.keyboard;

public interface OnClickInputButtonListener {

    void onClickInputButtonListener();
}
