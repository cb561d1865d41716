/*
 * Keeps the daily logo's state in the default shared preferences, storing "yyyy-MM-dd" date
 * strings under fixed keys for last open, completion, reward and skip, plus an int streak.
 * Instance methods stamp the key computed at construction, while the static checks compare stored
 * strings with getCurrentDate, which in test builds jumps to the day after the stored completion.
 * Streak reads reset the stored count when it is broken or too long, and
 * addDailyLogoCompletedIAnRow builds on that read. loadDailyLogoState writes supplied strings and
 * leaves keys whose argument is null.
 */
package logo.quiz.commons.daily;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import logo.quiz.commons.BrandTO;
import logo.quiz.commons.R;

/**
 * This class keep history about daily logo. May be first opening, completed,
 * skipped, rewarded, etc.
 */
public class DailyLogoStates {

    /**
     * The first four keys hold formatDate strings; DAILY_LOGO_COMPLETED_IN_A_ROW holds an int.
     */
    public static final String LAST_DAILY_LOGO_OPEN_KEY = "LAST_DAILY_LOGO_OPEN_KEY";
    public static final String DAILY_LOGO_COMPLETED = "DAILY_LOGO_COMPLETED";
    public static final String DAILY_LOGO_COMPLETED_AND_REWARDED = "DAILY_LOGO_COMPLETED_AND_REWARDED";
    public static final String DAILY_LOGO_SKIP_RIDDLE = "DAILY_LOGO_SKIP_RIDDLE";
    public static final String DAILY_LOGO_COMPLETED_IN_A_ROW = "DAILY_LOGO_COMPLETED_IN_A_ROW";

    /**
     * Fixed at construction, so an instance kept past midnight still writes the earlier day's key.
     */
    private String currentDailyLogoKey;
    /**
     * In-memory only: set by onFirstOpen, cleared by onStop.
     */
    private boolean isFirstOpenThisLogo = false;

    /**
     * The same store that the static methods open from a Context.
     */
    SharedPreferences settings;

    public DailyLogoStates(Context context) {
        currentDailyLogoKey =  formatDate(getCurrentDate(context));
        settings = PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * Locale.ENGLISH keeps the digits ASCII so that stored keys compare equal across device
     * locales.
     */
    public static String formatDate(Date date){
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    /**
     * On a ParseException the stack trace is printed and the current time is returned, so a
     * malformed value reads as now.
     */
    public static Date parseDate(String date){
        Date parsedDate = new Date();
        try {
            parsedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    /**
     * parseDate yields midnight while getCurrentDate carries the time of day, so a value for today
     * parses as earlier than now; the string equality catches today and after() catches later
     * dates. A null context or no stored value gives false.
     */
    public boolean isDailyLogoCompleted(Context context){
        if (context==null) return false;
        String dailyCompletedDate = getDailyLogoCompleted(PreferenceManager.getDefaultSharedPreferences(context));

        if (dailyCompletedDate!=null && (dailyCompletedDate.equals(currentDailyLogoKey) ||
                parseDate(dailyCompletedDate).after(getCurrentDate(context)))){
            return true;
        }


        return false;
    }

    /**
     * True when nothing was ever completed or the completion is an earlier day; before() alone
     * would also hold for today's midnight, so the string check excludes today.
     */
    public static boolean hasNewDailyLogo(Context context){
        if (context==null) return false;
        String dailyLogoCompletedDateBefore = getDailyLogoCompleted(PreferenceManager.getDefaultSharedPreferences(context));
        if (dailyLogoCompletedDateBefore==null ||
                (parseDate(dailyLogoCompletedDateBefore).before(getCurrentDate(context)) && !dailyLogoCompletedDateBefore.equals(formatDate(getCurrentDate(context))))){
            return true;
        }
        return false;
    }

    /**
     * True when the reward date is today or later, using the same midnight-versus-now reasoning as
     * isDailyLogoCompleted.
     */
    public static boolean isDailyLogoRewarded(Context context){
        if (context==null) return false;
        String dailyLogoCompletedAndRewarded = getDailyLogoCompletedAndRewarded(PreferenceManager.getDefaultSharedPreferences(context));

        if (dailyLogoCompletedAndRewarded!=null &&
                (parseDate(dailyLogoCompletedAndRewarded).after(getCurrentDate(context)) || dailyLogoCompletedAndRewarded.equals(formatDate(getCurrentDate(context))))){
            return true;
        }


        return false;

    }

    /**
     * Same test as isDailyLogoRewarded, applied to the skip date.
     */
    public static boolean isDailyLogoSkipRiddle(Context context){
        if (context==null) return false;
        String dailyLogoSkipRiddle = getDailyLogoSkipRiddle(PreferenceManager.getDefaultSharedPreferences(context));

        if (dailyLogoSkipRiddle!=null &&
                (parseDate(dailyLogoSkipRiddle).after(getCurrentDate(context)) || dailyLogoSkipRiddle.equals(formatDate(getCurrentDate(context))))){
            return true;
        }


        return false;

    }

    /**
     * Reads from the prefs captured at construction and uses the context only for the current
     * date; true if never opened or last opened on an earlier day.
     */
    public boolean isFirstOpen(Context context){
        String lastDailyOpenDate = getLastDailyLogoOpen(settings);
        if (lastDailyOpenDate==null ||
                (parseDate(lastDailyOpenDate).before(getCurrentDate(context)) && !lastDailyOpenDate.equals(formatDate(getCurrentDate(context))))){
            return true;
        }
        return false;
    }

    /**
     * A null store gives null, as in the three getters below.
     */
    public static String getLastDailyLogoOpen(SharedPreferences sharedPreferences){
        return sharedPreferences == null ? null : sharedPreferences.getString(LAST_DAILY_LOGO_OPEN_KEY, null);
    }

    public static String getDailyLogoCompleted(SharedPreferences sharedPreferences){
        return sharedPreferences == null ? null : sharedPreferences.getString(DAILY_LOGO_COMPLETED, null);
    }

    public static String getDailyLogoCompletedAndRewarded(SharedPreferences sharedPreferences){
        return sharedPreferences == null ? null : sharedPreferences.getString(DAILY_LOGO_COMPLETED_AND_REWARDED, null);
    }

    public static String getDailyLogoSkipRiddle(SharedPreferences sharedPreferences){
        return sharedPreferences == null ? null : sharedPreferences.getString(DAILY_LOGO_SKIP_RIDDLE, null);
    }

    /*Daily logos completed in a row; reset when the streak is broken or has run past its maximum*/
    public static int getDailyLogoCompletedIAnRow(Context context){
        // With a streak of 3 and a completion yesterday, 3 is returned. If the completion was two
        // days ago, the count resets to 0. A streak of 6 always resets.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String dailyLogoCompleted= getDailyLogoCompleted(sharedPreferences);

        if(dailyLogoCompleted == null){
            return 0;
        }
        int dailyLogoStreak = sharedPreferences.getInt(DAILY_LOGO_COMPLETED_IN_A_ROW,0);
        // With a streak of 5, addOneDay turns yesterday's midnight into today's midnight, which is
        // before now, so the count resets. If the completion was today, it becomes tomorrow's
        // midnight and 5 survives, but only on that day.
        if((!dailyLogoCompleted.equals(formatDate(getCurrentDate(context))) && !dailyLogoCompleted.equals(formatDate(yesterdayDate(context))))
                || dailyLogoStreak > 5
                // more than 1 day past
                || (dailyLogoStreak > 4 && addOneDay(parseDate(dailyLogoCompleted)).before(getCurrentDate(context)))){
            // Persisting the 0 makes later reads and addDailyLogoCompletedIAnRow start from the
            // reset value.
            resetDailyLogoCompletedInARow(sharedPreferences, 0);
            return 0;
        }
        return dailyLogoStreak;

    }

    /**
     * Writes whatever streak is given, not only 0; apply commits asynchronously.
     */
    public static void resetDailyLogoCompletedInARow(SharedPreferences sharedPreferences, int streak){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(DAILY_LOGO_COMPLETED_IN_A_ROW, streak);
        editor.apply();
    }

    /**
     * The value is read through the resetting getter, so a broken streak restarts at 1. It is not
     * capped here: 5 completed today becomes 6, which the next read resets to 0.
     */
    public static int addDailyLogoCompletedIAnRow(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int currentStreak = getDailyLogoCompletedIAnRow(context);
        currentStreak++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(DAILY_LOGO_COMPLETED_IN_A_ROW, currentStreak);
        editor.apply();
        return currentStreak;

    }

    /**
     * Relative to getCurrentDate, so it shifts along with it in test builds.
     */
    private static Date yesterdayDate(Context context) {
        Date currentDate = getCurrentDate(context);
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        cal.add(Calendar.DATE, -1);

        return cal.getTime();
    }

    /**
     * A null argument keeps the existing value; all the writes go through one apply.
     */
    public static void loadDailyLogoState(String loadLastDailyLogoOpen, String dailyLogoCompleted, String dailyLogoCompletedAndRewarded, String dailyLogoSkipRiddle, SharedPreferences sharedPreferences){


        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (loadLastDailyLogoOpen!=null)
            editor.putString(LAST_DAILY_LOGO_OPEN_KEY, loadLastDailyLogoOpen);
        if (dailyLogoCompleted!=null)
            editor.putString(DAILY_LOGO_COMPLETED, dailyLogoCompleted);
        if (dailyLogoCompletedAndRewarded!=null)
            editor.putString(DAILY_LOGO_COMPLETED_AND_REWARDED, dailyLogoCompletedAndRewarded);
        if (dailyLogoSkipRiddle!=null)
            editor.putString(DAILY_LOGO_SKIP_RIDDLE, dailyLogoSkipRiddle);
        editor.apply();

    }

    /**
     * Stamping today's key makes isFirstOpen false for the rest of that day.
     */
    public void onFirstOpen() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LAST_DAILY_LOGO_OPEN_KEY, currentDailyLogoKey);
        editor.apply();
        isFirstOpenThisLogo = true;
    }

    /**
     * Stores only the construction-day key; the streak is updated separately.
     */
    public void completed(BrandTO holder) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(DAILY_LOGO_COMPLETED, currentDailyLogoKey);
        editor.apply();
    }

    /**
     * Sets the date that isDailyLogoRewarded compares.
     */
    public void setRewarded(){
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(DAILY_LOGO_COMPLETED_AND_REWARDED, currentDailyLogoKey);
        editor.apply();
    }

    /**
     * Skipping breaks the streak; the reset and the skip date are applied as two separate edits.
     */
    public void setSkipRiddle(){
        resetDailyLogoCompletedInARow(settings, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(DAILY_LOGO_SKIP_RIDDLE, currentDailyLogoKey);
        editor.apply();
    }

    public String getCurrentDailyLogoKey() {
        return currentDailyLogoKey;
    }

    public boolean isFirstOpenThisLogo() {
        return isFirstOpenThisLogo;
    }

    /**
     * Only the in-memory flag is cleared; the stored last-open date remains.
     */
    public void onStop() {
        isFirstOpenThisLogo = false;
    }

    /**
     * In normal builds this is now, including the time of day.
     */
    private static Date getCurrentDate(Context context){

        Date date = new Date();

        // test builds simulate the next day after the last completed logo
        if (context!=null && context.getResources().getBoolean(R.bool.isVersionForTests)){
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String dailyLogoCompleted=getDailyLogoCompleted(sharedPreferences);
            date = new Date();

            // Midnight after the completed day, so right after a completion hasNewDailyLogo turns
            // true in test builds.
            if(dailyLogoCompleted!=null) date = addOneDay(parseDate(dailyLogoCompleted));
        }

        return date;
    }

    /**
     * If the Calendar step throws, the current time is returned instead.
     */
    private static Date addOneDay(Date date){
        Date simpleDate = new Date();
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, 1);

            simpleDate= cal.getTime();
        }catch (Exception e){
        }
        return simpleDate;
    }
}
