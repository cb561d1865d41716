/*
 * Tracks solved brands as a comma-separated string of "0"/"1" flags in default shared preferences,
 * under the key from getCompleteLogosKey, which subclasses can override. Flags pair with the
 * provider's brands by index, and each brand's level counts as its points. The derived totals are
 * cached in pointsCounter. setComplete, reset and switching to a different provider clear the
 * cache. The daily variants add DailyLogoScoreService totals, which are read fresh on every call.
 */
package logo.quiz.commons.utils.score;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import logo.quiz.commons.BrandTO;
import logo.quiz.commons.PointsCounter;
import logo.quiz.commons.ScoreUtilProvider;
import logo.quiz.commons.daily.score.DailyLogoScoreService;

public class DefaultScoreService implements ScoreService {

    public static final String COMPLETE_LOGOS = "COMPLETE_LOGOS";

    /**
     * null means the totals must be rebuilt on the next getPointsInfo call. It is protected, so
     * subclasses can clear or read it.
     */
    protected PointsCounter pointsCounter;

    private ScoreUtilProvider scoreUtilProvider;

    public DefaultScoreService(ScoreUtilProvider scoreUtilProvider) {
        this.scoreUtilProvider = scoreUtilProvider;
    }

    @Override
    public void setScoreUtilProvider(ScoreUtilProvider scoreUtilProvider) {
        // Compares by reference, so passing the same provider again keeps the cache.
        if (this.scoreUtilProvider != scoreUtilProvider) {
            pointsCounter = null;
        }
        this.scoreUtilProvider = scoreUtilProvider;
    }

    @Override
    public PointsCounter getPointsInfo(Context context) {
        if (pointsCounter == null) {
            String[] states = getCompleteStates(PreferenceManager.getDefaultSharedPreferences(context));
            BrandTO[] brands = scoreUtilProvider.getBrands(context);
            int completedLogos = 0;
            int completedPoints = 0;
            int allPoints = 0;
            for (int i = 0; i < brands.length; i++) {
                allPoints += brands[i].getLevel();
                // Flags beyond the brand list are ignored, and brands beyond the flags count as
                // unsolved; trim allows spaces. Stored "1,0,1" with levels 1, 2 and 3 gives 2
                // logos, 4 completed points and 6 in all.
                if (i < states.length && "1".equals(states[i].trim())) {
                    completedLogos++;
                    completedPoints += brands[i].getLevel();
                }
            }
            pointsCounter = new PointsCounter();
            pointsCounter.setCompletedLogosCount(completedLogos);
            pointsCounter.setCompletedPoints(completedPoints);
            pointsCounter.setAllLogosCount(brands.length);
            pointsCounter.setAllPoints(allPoints);
        }
        return pointsCounter;
    }

    @Override
    public int getCompletedLogosWithDailyCount(Context context) {
        return getPointsInfo(context).getCompletedLogosCount()
                + DailyLogoScoreService.getCompleteLogosCount(PreferenceManager.getDefaultSharedPreferences(context));
    }

    @Override
    public int getCompletedWithDailyPoints(Context context) {
        return getPointsInfo(context).getCompletedPoints()
                + DailyLogoScoreService.getPointsCount(PreferenceManager.getDefaultSharedPreferences(context));
    }

    @Override
    public void setComplete(int brandPosition, int level, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String[] states = getCompleteStates(preferences);
        // Pads the array with "0" up to the position: stored "0,0" and setComplete(4) saves
        // "0,0,0,0,1". A negative position throws ArrayIndexOutOfBoundsException.
        if (states.length <= brandPosition) {
            String[] longerStates = new String[brandPosition + 1];
            for (int i = 0; i < longerStates.length; i++) {
                longerStates[i] = i < states.length ? states[i] : "0";
            }
            states = longerStates;
        }
        states[brandPosition] = "1";
        preferences.edit().putString(getCompleteLogosKey(), TextUtils.join(",", states)).apply();
        // Clears the cache so the next getPointsInfo recounts with the new flag.
        pointsCounter = null;
    }

    @Override
    public void reset() {
        pointsCounter = null;
    }

    protected String getCompleteLogosKey() {
        return COMPLETE_LOGOS;
    }

    private String[] getCompleteStates(SharedPreferences preferences) {
        // With nothing stored, the default "0,0" reads as two unsolved brands.
        return preferences.getString(getCompleteLogosKey(), "0,0").split(",");
    }
}
