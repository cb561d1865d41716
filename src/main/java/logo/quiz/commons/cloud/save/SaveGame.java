/*
 * Snapshot of game progress for cloud saves. One constructor captures hints, completed logos,
 * daily-logo state and counters, the like flag and the ads-off purchase from the repository and
 * default preferences. The other parses the same fields from the UTF-8 JSON bytes that getBytes
 * writes. processStateConflict picks the better of two snapshots, applies it with loadState,
 * resets the hint count, then replays purchases from both.
 */
package logo.quiz.commons.cloud.save;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import logo.quiz.commons.Application;
import logo.quiz.commons.Repository;
import logo.quiz.commons.daily.DailyLogoStates;
import logo.quiz.commons.daily.score.DailyLogoScoreService;

public class SaveGame implements SameGameState {

    private static final String HINTS = "hints";
    private static final String COMPLETE_LOGOS = "completeLogos";
    private static final String LAST_DAILY_LOGO_OPEN = "lastDailyLogoOpen";
    private static final String DAILY_LOGO_COMPLETED = "dailyLogoCompleted";
    private static final String DAILY_LOGO_COMPLETED_AND_REWARDED = "dailyLogoCompletedAndRewarded";
    private static final String DAILY_LOGO_SKIP_RIDDLE = "dailyLogoSkipRiddle";
    private static final String DAILY_LOGOS_COUNT = "dailyLogosCount";
    private static final String DAILY_POINTS_COUNT = "dailyPointsCount";
    private static final String LIKE_ON_FB = "likeOnFb";
    private static final String ADS_OFF = "adsOff";

    /**
     * There are no setters; whichever constructor built the object fixes these values.
     */
    private int hintsCount;
    private String completeLogos;
    private String lastDailyLogoOpen;
    private String dailyLogoCompleted;
    private String dailyLogoCompletedAndRewarded;
    private String dailyLogoSkipRiddle;
    private int dailyLogosCount;
    private int dailyPointsCount;
    private boolean facebookLikeClicked;
    private boolean adsOff;

    public SaveGame(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Repository repository = getRepository(context);
        hintsCount = repository.getAllHintsCount();
        // This preference key differs from the JSON key COMPLETE_LOGOS. loadState writes back
        // under this same preference key.
        completeLogos = preferences.getString("COMPLETE_LOGOS", null);
        lastDailyLogoOpen = DailyLogoStates.getLastDailyLogoOpen(preferences);
        dailyLogoCompleted = DailyLogoStates.getDailyLogoCompleted(preferences);
        dailyLogoCompletedAndRewarded = DailyLogoStates.getDailyLogoCompletedAndRewarded(preferences);
        dailyLogoSkipRiddle = DailyLogoStates.getDailyLogoSkipRiddle(preferences);
        dailyLogosCount = DailyLogoScoreService.getCompleteLogosCount(preferences);
        dailyPointsCount = DailyLogoScoreService.getPointsCount(preferences);
        facebookLikeClicked = preferences.getBoolean("like_on_fb", false);
        adsOff = repository.areAdsOff();
    }

    public SaveGame(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // Missing keys fall back to 0, null or false, so a partial save still loads.
            hintsCount = json.optInt(HINTS);
            completeLogos = json.optString(COMPLETE_LOGOS, null);
            lastDailyLogoOpen = json.optString(LAST_DAILY_LOGO_OPEN, null);
            dailyLogoCompleted = json.optString(DAILY_LOGO_COMPLETED, null);
            dailyLogoCompletedAndRewarded = json.optString(DAILY_LOGO_COMPLETED_AND_REWARDED, null);
            dailyLogoSkipRiddle = json.optString(DAILY_LOGO_SKIP_RIDDLE, null);
            dailyLogosCount = json.optInt(DAILY_LOGOS_COUNT);
            dailyPointsCount = json.optInt(DAILY_POINTS_COUNT);
            facebookLikeClicked = json.optBoolean(LIKE_ON_FB);
            adsOff = json.optBoolean(ADS_OFF);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getGuessedLogosCount(Context context) {
        int count = dailyLogosCount;
        if (completeLogos != null) {
            for (String state : completeLogos.split(",")) {
                if ("1".equals(state.trim())) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public int getHintsCount() {
        return hintsCount;
    }

    @Override
    public boolean isFacebookLikeClicked() {
        return facebookLikeClicked;
    }

    @Override
    public boolean isGooglePlusClicked() {
        // Always false; the snapshot holds no field for this.
        return false;
    }

    @Override
    public void loadState(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // A null list leaves the existing local value in place instead of clearing it.
        if (completeLogos != null) {
            editor.putString("COMPLETE_LOGOS", completeLogos);
        }
        editor.putBoolean("like_on_fb", facebookLikeClicked);
        editor.apply();
        DailyLogoStates.loadDailyLogoState(lastDailyLogoOpen, dailyLogoCompleted,
                dailyLogoCompletedAndRewarded, dailyLogoSkipRiddle, preferences);
        DailyLogoScoreService.completeLogo(dailyLogosCount, dailyPointsCount, preferences);
    }

    @Override
    public void loadPurchase(Context context) {
        // This can only turn ads off. A snapshot without the flag never turns them back on.
        if (adsOff) {
            getRepository(context).turnAdsOff();
        }
    }

    @Override
    public void processStateConflict(SameGameState savedState, SameGameState cloudState, Context context) {
        // More guessed logos wins. On a tie the higher hint count wins, and the saved state wins a
        // full tie. For example, saved 10 logos/5 hints against cloud 10/7 picks cloud, while
        // saved 12/0 against cloud 10/50 picks saved.
        int savedLogos = savedState.getGuessedLogosCount(context);
        int cloudLogos = cloudState.getGuessedLogosCount(context);
        SameGameState chosenState = savedLogos > cloudLogos
                || (savedLogos == cloudLogos && savedState.getHintsCount() >= cloudState.getHintsCount())
                ? savedState : cloudState;
        chosenState.loadState(context);
        getRepository(context).resetHintsCount(chosenState.getHintsCount());
        // Both snapshots are replayed, so ads stay off if either one recorded the purchase.
        savedState.loadPurchase(context);
        cloudState.loadPurchase(context);
    }

    @Override
    public byte[] getBytes() {
        try {
            JSONObject json = new JSONObject();
            json.put(HINTS, hintsCount);
            // org.json drops a key whose value is null, so null strings read back as null through
            // the fallbacks in the byte constructor.
            json.put(COMPLETE_LOGOS, completeLogos);
            json.put(LAST_DAILY_LOGO_OPEN, lastDailyLogoOpen);
            json.put(DAILY_LOGO_COMPLETED, dailyLogoCompleted);
            json.put(DAILY_LOGO_COMPLETED_AND_REWARDED, dailyLogoCompletedAndRewarded);
            json.put(DAILY_LOGO_SKIP_RIDDLE, dailyLogoSkipRiddle);
            json.put(DAILY_LOGOS_COUNT, dailyLogosCount);
            json.put(DAILY_POINTS_COUNT, dailyPointsCount);
            json.put(LIKE_ON_FB, facebookLikeClicked);
            json.put(ADS_OFF, adsOff);
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            // The checked exception is rethrown unchecked, so callers need no handler.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reaches the repository through the application's container, so the context's application
     * must be logo.quiz.commons.Application or the cast fails.
     */
    private static Repository getRepository(Context context) {
        return ((Application) context.getApplicationContext()).getAppContainer().getRepository();
    }
}
