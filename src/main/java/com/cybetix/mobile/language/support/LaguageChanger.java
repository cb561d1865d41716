/*
 * Keeps the app's supported languages, each with a flag and display name, and decides which one is
 * current. The choice is cached in a field and persisted in a private preferences file.
 * getCurrentLaguage resolves it lazily, and setLocale turns it into a context whose resources use
 * that locale. changeLanguage writes the cache and the file together, while the two reset methods
 * differ in whether the saved choice survives.
 */
package com.cybetix.mobile.language.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LaguageChanger {

    private static final String LANGUAGE_SETTINGS_FILE = "LANGUAGE_SETTINGS_FILE";
    private static final String CURRENT_LANGUAGE = "CURRENT_LANGUAGE";

    private final List<LocaleCodes> localeCodes = new ArrayList<>();
    private LocaleCodes currentLanguage;

    public LaguageChanger(Context context) {
        addLocaleCode("en", R.drawable.flag_en, "English", context);
        addLocaleCode("de", R.drawable.flag_de, "Deutsch", context);
        addLocaleCode("es", R.drawable.flag_es, "Espa\u00f1ol", context);
        addLocaleCode("fr", R.drawable.flag_fr, "Fran\u00e7ais", context);
        addLocaleCode("it", R.drawable.flag_it, "Italiano", context);
        addLocaleCode("pl", R.drawable.flag_pl, "Polski", context);
        addLocaleCode("pt-BR", R.drawable.flag_br, "Portugu\u00eas (Brasil)", context);
    }

    private void addLocaleCode(String code, int flagResId, String languageName, Context context) {
        Drawable flag = ContextCompat.getDrawable(context, flagResId);
        // Passes the current list size, so the n-th entry added gets n, matching its position.
        localeCodes.add(new LocaleCodes(localeCodes.size(), code, flag, languageName));
    }

    public List<LocaleCodes> getLocaleCodes() {
        return localeCodes;
    }

    /**
     * position must lie within the list, as List.get throws otherwise.
     */
    public LocaleCodes getLocaleCodeByPos(int position) {
        return localeCodes.get(position);
    }

    public LocaleCodes getCurrentLaguage(Context context) {
        // Resolved once and then cached: the saved choice first, then the system locale's
        // language, then the first entry, English.
        if (currentLanguage == null) {
            String saved = getPreferences(context).getString(CURRENT_LANGUAGE, null);
            if (saved != null) {
                currentLanguage = findByLocaleCode(saved);
            }
            if (currentLanguage == null) {
                // Resources.getSystem() reads the device locale, not any locale this app set on
                // its own context.
                currentLanguage = findByCode(Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage());
            }
            if (currentLanguage == null) {
                currentLanguage = localeCodes.get(0);
            }
        }
        return currentLanguage;
    }

    private LocaleCodes findByLocaleCode(String localeCode) {
        for (LocaleCodes entry : localeCodes) {
            if (entry.getLocaleCode().equals(localeCode)) {
                return entry;
            }
        }
        return null;
    }

    private LocaleCodes findByCode(String code) {
        for (LocaleCodes entry : localeCodes) {
            if (entry.getCode().equals(code)) {
                return entry;
            }
        }
        return null;
    }

    public Context setLocale(Context context) {
        LocaleCodes localeCode = getCurrentLaguage(context);
        // A country code, when present, is added to the locale; otherwise only the language is
        // used.
        Locale locale = localeCode.getCountryCode() != null
                ? new Locale(localeCode.getCode(), localeCode.getCountryCode())
                : new Locale(localeCode.getCode());
        // Copies the current configuration so only the locale changes; the passed context keeps
        // its own configuration.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public void changeLanguage(int position, Context context) {
        currentLanguage = getLocaleCodeByPos(position);
        // Saves the locale code that findByLocaleCode matches on the next resolve.
        getPreferences(context).edit().putString(CURRENT_LANGUAGE, currentLanguage.getLocaleCode()).apply();
    }

    public void resetCurrentLanguage(Context context) {
        // Only drops the cache, so the next lookup rereads the saved choice.
        currentLanguage = null;
    }

    public void reset(Context context) {
        // Also removes the saved choice, so the next lookup falls back to the system language.
        getPreferences(context).edit().remove(CURRENT_LANGUAGE).apply();
        currentLanguage = null;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(LANGUAGE_SETTINGS_FILE, Context.MODE_PRIVATE);
    }
}
