/*
 * Any type with name(), including every enum, can act as a preference key.
 */
package com.veldazo.mobile.tools;

public interface PreferencesName {
    public String name();
}
