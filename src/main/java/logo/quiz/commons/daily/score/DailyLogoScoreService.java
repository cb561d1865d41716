/*
 * Keeps the daily-logo tally of completed logos and earned points in default SharedPreferences
 * under two integer keys; absent keys read as 0. The static methods read and write that tally
 * directly from preferences. getPointsInfo builds its counter from the same keys.
 */
package logo.quiz.commons.daily.score;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.Serializable;

import logo.quiz.commons.BrandTO;
import logo.quiz.commons.PointsCounter;
import logo.quiz.commons.ScoreUtilProvider;
import logo.quiz.commons.utils.score.DefaultScoreService;

public class DailyLogoScoreService extends DefaultScoreService implements Serializable {
    public static final String DAILY_LOGO_COMPLETE_COUNT = "DAILY_LOGO_COMPLETE_COUNT";
    public static final String DAILY_LOGO_POINTS_COUNT = "DAILY_LOGO_POINTS_COUNT";
    public static final String COMPLETE_DAILY_LOGOS_KEY = "COMPLETE_DAILY_LOGOS_KEY";
    static final long serialVersionUID = 2249003814146226884L;

    public DailyLogoScoreService(ScoreUtilProvider scoreUtilProvider) {
        super(scoreUtilProvider);
    }

    /**
     * Adds one to the count and the brand's level to the points; e.g. count 3, points 12, level 2
     * stores 4 and 14.
     */
    public static void completeLogo(BrandTO brand,
                                    SharedPreferences sp) {
        completeLogo(getCompleteLogosCount(sp) + 1,
                getPointsCount(sp) + brand.getLevel(), sp);
    }

    public static int getCompleteLogosCount(SharedPreferences sp) {
        return sp.getInt(DAILY_LOGO_COMPLETE_COUNT, 0);
    }

    @Override
    public PointsCounter getPointsInfo(Context context) {
        // Built once only; later calls return the cached counter without rereading preferences,
        // even after completeLogo.
        if (pointsCounter == null) {
            pointsCounter = new PointsCounter();
            SharedPreferences shPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            pointsCounter.setCompletedLogosCount(getCompleteLogosCount(shPrefs));
            pointsCounter.setCompletedPoints(getPointsCount(shPrefs));
            // The completed values also serve as the totals.
            pointsCounter.setAllLogosCount(getCompleteLogosCount(shPrefs));
            pointsCounter.setAllPoints(getPointsCount(shPrefs));
        }
        return pointsCounter;
    }

    public static int getPointsCount(SharedPreferences sp) {
        return sp.getInt(DAILY_LOGO_POINTS_COUNT, 0);
    }

    public static void completeLogo(int logoCount, int pointsCount,
                                    SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(DAILY_LOGO_COMPLETE_COUNT, logoCount);
        editor.putInt(DAILY_LOGO_POINTS_COUNT, pointsCount);
        // apply() writes asynchronously.
        editor.apply();
    }

    @Override
    protected String getCompleteLogosKey() {
        return COMPLETE_DAILY_LOGOS_KEY;
    }
}
