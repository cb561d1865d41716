/*
 * Exercises the brand catalogue and its per-logo completion record, a comma-separated string
 * stored under COMPLETE_LOGOS in the default shared preferences. The first test checks that
 * initLogos pads a short record with "0" entries and counts the padded brands as new. The second
 * checks that level stars drop, stop at zero and are stored separately under a key extension.
 */
package logo.quiz.celebrities.icons;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import logo.quiz.commons.BrandTO;
import logo.quiz.commons.LevelUtil;
import logo.quiz.commons.ScoreUtilProvider;
import logo.quiz.commons.type.BrandCompleteState;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ScoreUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A singleton, so the state that initLogos loads carries over between calls within a test.
     */
    private final ScoreUtilProvider provider = ScoreUtilProviderImpl.getInstance();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void catalogueKeepsPaddedCompletionStatesCountsAddedLogosAsNewAndShowsTheGuessedOnes() {
        provider.initLogos(context);
        int brands = provider.getBrandsCount(context);
        assertEquals(0, provider.getNewLogosCount());
        assertEquals(brands, preferences.getString("COMPLETE_LOGOS", "").split(",").length);

        // Only three entries for the whole catalogue: re-initialising must treat the remaining
        // brands - 3 as new.
        preferences.edit().putString("COMPLETE_LOGOS", "1,~,1").commit();
        provider.initLogos(context);
        assertEquals(brands - 3, provider.getNewLogosCount());
        assertTrue(preferences.getString("COMPLETE_LOGOS", "").startsWith("1,~,1,0,"));
        // A tilde entry, even with a leading space, reads as almost guessed.
        assertEquals(BrandCompleteState.ALMOST_GUESSED, ScoreUtil.getCompleteState(new String[]{"1", " ~"}, 1));
        Activity activity = Robolectric.buildActivity(LogosQuizActivity.class).setup().get();
        // The two "1" entries count as guessed, giving "2/" followed by the brand total.
        assertEquals("2/" + brands, ((TextView) activity.findViewById(R.id.logosCountLevel)).getText().toString());
        assertEquals(2, provider.getCompletedLogosBeforeLevel(activity, 2));
        // Level 2 begins at catalogue index 20, so its first brand is the very object found at
        // index 20 overall.
        assertSame(provider.getBrands(activity)[20], provider.getBrands(activity, 2)[0]);
    }

    @Test
    public void levelStarsGoDownButNeverBelowZeroAndAreKeptPerKeyExtension() {
        provider.initLogos(context);
        assertTrue(LevelUtil.decreaseLevelStars(provider.getBrands(context)[1], 2, "DAILY", context));
        provider.initLogos(context);
        BrandTO brand = provider.getBrands(context)[1];
        // Stars under the "DAILY" extension went from 3 to 1, while the plain level stayed at 3.
        assertEquals(3, brand.getLevel());
        assertEquals(1, LevelUtil.getLevelStars(brand, "DAILY", context));

        // 3 minus 4 clamps to 0 and reports a change; a further decrease of 1 finds nothing left
        // and returns false.
        assertTrue(LevelUtil.decreaseLevelStars(brand, 4, context));
        assertFalse(LevelUtil.decreaseLevelStars(brand, 1, context));
        provider.initLogos(context);
        assertEquals(0, provider.getBrands(context)[1].getLevel());
    }
}
