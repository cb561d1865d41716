/*
 * Abstract base activity for the statistics screen. onCreate inflates the statistics layout and
 * writes seven "label: value" lines into its TextViews. The values come from the inherited score
 * service and repository, from static daily-logo helpers that read default shared preferences, and
 * from the package manager's first-install time. The screen is filled only in onCreate, so values
 * that change later are not redrawn while it stays open.
 */
package logo.quiz.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.widget.TextView;

import java.util.Date;

import logo.quiz.commons.daily.DailyLogoStates;
import logo.quiz.commons.daily.score.DailyLogoScoreService;

public abstract class StatisticsActivityCommons extends LogoQuizAbstractFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.statistics);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        ((TextView) findViewById(R.id.menuInfo)).setText(getString(R.string.options_statistics));
        // Both totals add daily-logo results to the regular brand totals, as DefaultScoreService
        // sums them.
        setStat(R.id.statsGuessedLogos, R.string.stats_guess_logos, getScoreService().getCompletedLogosWithDailyCount(getApplicationContext()));
        setStat(R.id.statsPoints, R.string.stats_points, getScoreService().getCompletedWithDailyPoints(getApplicationContext()));
        setStat(R.id.statsDailyLogos, R.string.stats_daily_logos, DailyLogoScoreService.getCompleteLogosCount(preferences));
        setStat(R.id.statsDailyPoints, R.string.stats_daily_points, DailyLogoScoreService.getPointsCount(preferences));
        setStat(R.id.statsDailyStreak, R.string.stats_daily_streak, DailyLogoStates.getDailyLogoCompletedIAnRow(getApplicationContext()));
        setStat(R.id.statsHints, R.string.stats_hints, getRepository().getAllHintsCount());
        // The install time in milliseconds is formatted with the date format Android picks for the
        // app context's locale and settings.
        setStat(R.id.statsInstallDate, R.string.stats_install_date,
                DateFormat.getDateFormat(getApplicationContext()).format(new Date(getInstallTime(getApplicationContext()))));
    }

    /**
     * Builds the text by string concatenation, so any value prints through String.valueOf; a
     * "Points" label with value 120 gives "Points: 120". If viewId is not in the inflated layout,
     * findViewById returns null and setText throws NullPointerException.
     */
    private void setStat(int viewId, int labelId, Object value) {
        ((TextView) findViewById(viewId)).setText(getString(labelId) + ": " + value);
    }

    /**
     * If the package manager cannot find this package, the current time is used instead, and the
     * screen then shows today as the install date.
     */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return System.currentTimeMillis();
        }
    }
}
