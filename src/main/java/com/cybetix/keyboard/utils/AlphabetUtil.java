/*
 * Returns one character of the given string chosen uniformly by a shared Random. An empty string
 * throws.
 */
package com.cybetix.keyboard.utils;

import java.util.Random;

public class AlphabetUtil {
    static Random random = new Random();
    public static char getRandomLetter(final String alphabet){
        return alphabet.charAt(random.nextInt(alphabet.length()));
    }
}
