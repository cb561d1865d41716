/*
 * Fixed preference names; the name() method each enum gets satisfies PreferencesName.
 */
package com.veldazo.mobile.tools;

public enum CommonPreferencesName implements PreferencesName{
    HINTS, COINS, POINTS, TIME, USED_HINTS, MISTAKE;
}
