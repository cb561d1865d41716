/*
 * Stores the active level in the default shared preferences, with an in-memory copy. Keeps
 * per-brand star counts in a separate private preferences file, keyed by brand id plus a suffix.
 */
package logo.quiz.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LevelUtil {
    public static final String LEVEL_STARS_SETTINGS_FILE = "LEVEL_STARS_SETTINGS_FILE";
    public static final String LEVEL_STARS_DEFAULT_KEY = "DEFAULT";

    /**
     * A value of -1 means nothing is cached yet, so getActiveLevel reads preferences and defaults
     * to 1.
     */
    private static int activeLevel = -1;

    public static void setActiveLevel(Context context, int level) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("ACTIVE_LEVEL", level);
        editor.apply();
        activeLevel = level;
    }

    public static int getActiveLevel(Context context) {
        return activeLevel<0 ? PreferenceManager.getDefaultSharedPreferences(context).getInt("ACTIVE_LEVEL", 1) : activeLevel;
    }

    public static boolean decreaseLevelStars(BrandTO brand, int levelStars, Context context) {
        return decreaseLevelStars(brand, levelStars, LEVEL_STARS_DEFAULT_KEY, context);
    }

    public static boolean decreaseLevelStars(BrandTO brand, int levelStars, String keyExtension, Context context) {
        SharedPreferences settings = context.getSharedPreferences(LEVEL_STARS_SETTINGS_FILE, Context.MODE_PRIVATE);
        // For example, id 5 with the default suffix uses key "5DEFAULT". A missing key starts from
        // brand.getLevel().
        int stars = settings.getInt(brand.getId()+keyExtension, brand.getLevel());
        boolean decreased=false;
        // Subtraction is clamped at zero, so 3 stars minus 5 stores 0. This returns false only
        // when the count was already at or below zero.
        if (stars > 0) {
            decreased = true;
            int newStars = stars - levelStars;
            stars = newStars>=0 ? newStars : 0;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(brand.getId()+keyExtension, stars);
        // The brand is updated to the stored count even when nothing was decreased.
        brand.setLevel(stars);
        editor.apply();
        return decreased;
    }

    public static int getLevelStars(BrandTO brand, Context context) {
        return getLevelStars(brand, LEVEL_STARS_DEFAULT_KEY, context);
    }

    public static int getLevelStars(BrandTO brand, String keyExtension, Context context) {
        SharedPreferences settings = context.getSharedPreferences(LEVEL_STARS_SETTINGS_FILE, Context.MODE_PRIVATE);
        // This reads the same key and fallback as decreaseLevelStars but never writes.
        int stars = settings.getInt(brand.getId()+keyExtension, brand.getLevel());
        return stars;
    }
}
