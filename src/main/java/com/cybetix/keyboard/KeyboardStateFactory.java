/*
 * Lazily builds one shared KeyboardState on the first request and returns that same object on
 * every later call.
 */
package com.cybetix.keyboard;

import android.content.Context;

public class KeyboardStateFactory {



    static KeyboardState instance;

    public static KeyboardState getInstance(Context context){
        // Only the first caller's context is used; contexts passed afterwards are ignored.
        if(instance == null){
            instance = new KeyboardState(context);
        }

        return instance;
    }
}
