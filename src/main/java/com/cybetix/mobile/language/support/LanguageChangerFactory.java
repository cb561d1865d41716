/*
 * Lazily creates one LaguageChanger on the first call and returns it afterwards. Later calls
 * ignore their Context argument.
 */
package com.cybetix.mobile.language.support;

import android.content.Context;

public class LanguageChangerFactory {
    private static LaguageChanger instance;

    public static LaguageChanger getInstance(Context context) {
        if (instance == null) {
            instance = new LaguageChanger(context);
        }
        return instance;
    }
}
