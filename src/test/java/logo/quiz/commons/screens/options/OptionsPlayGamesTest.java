/*
 * Runs the Play Games options of OptionsActivity against Robolectric shadows: login and logout
 * including the offline and cancelled cases, the high-score submission, saving and loading a
 * snapshot, and resolving a snapshot conflict. Options are clicked through their OptionFragment
 * views. Sign-in is finished by clicking signInButton and answering the started
 * activity-for-result intent with RESULT_OK. next() pulls the next intent the activity started.
 * The main looper is drained after each step because task results and clicks are handled there.
 */
package logo.quiz.commons.screens.options;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import logo.quiz.celebrities.icons.OptionsActivity;
import logo.quiz.celebrities.icons.ScoreUtilProviderImpl;
import logo.quiz.commons.Application;
import logo.quiz.commons.R;
import logo.quiz.commons.cloud.save.SaveGame;
import logo.quiz.commons.Repository;
import logo.quiz.commons.daily.DailyLogoStates;
import logo.quiz.commons.daily.score.DailyLogoScoreService;
import logo.quiz.commons.utils.score.ScoreService;
import logo.quiz.commons.utils.score.ScoreServiceFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionsPlayGamesTest {

    private OptionsActivity activity;
    private ScoreService scoreService;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        // The factory returns the score service whose completed logos the tests set and read back.
        scoreService = ScoreServiceFactory.getInstance(ScoreUtilProviderImpl.getInstance());
    }

    @Test
    public void loginSignsInAndOut() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the login option shows the offline toast instead of the sign-in
        // popup; the original network is restored for the rest of the test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(R.id.optionLogin);
        assertEquals(activity.getString(R.string.you_have_to_be_online), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        click(R.id.optionLogin);
        assertTrue(activity.findViewById(R.id.signInPopUp).isShown());
        // A result carrying a CANCELED googleSignInStatus is treated as a failed sign-in: a toast
        // appears and the label stays on login.
        signIn(new Intent().putExtra("googleSignInStatus", new Status(CommonStatusCodes.CANCELED)));
        assertEquals(activity.getString(R.string.unable_to_connect_leaderboards), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.oprions_login), option(R.id.optionLogin));

        click(R.id.optionLogin);
        signIn(new Intent());
        // A successful sign-in turns the label into logout followed by the player name in
        // parentheses.
        assertEquals(activity.getString(R.string.oprions_logout) + " (Player)", option(R.id.optionLogin));

        // A click while signed in signs out at once, with no prompt, and clears the last signed-in
        // account.
        click(R.id.optionLogin);
        assertEquals(activity.getString(R.string.oprions_login), option(R.id.optionLogin));
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }

    @Test
    public void highScoresSubmitTheGuessedLogosAndOpenTheLeaderboard() {
        // Two logos completed, so the submitted score is 2.
        scoreService.setComplete(0, 1, activity);
        scoreService.setComplete(4, 1, activity);

        click(R.id.optionHighScores);
        // High scores signs in first; the intent started after sign-in is the board view for
        // R.string.leaderboard.
        Intent board = signIn(new Intent());

        String id = activity.getString(R.string.leaderboard);
        assertEquals(id, board.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        // Reads the submitted score back through a player-centred load; its first entry has raw
        // score 2.
        assertEquals(2, Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .loadPlayerCenteredScores(id, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 5, true)
                .getResult().get().getScores().iterator().next().getRawScore());
    }

    @Test
    public void saveThenLoadRestoresTheGame() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        Repository repository = ((Application) activity.getApplication()).getAppContainer().getRepository();
        // Builds the state to be saved: two logos, daily logo state and one daily completion, 7
        // hints and ads turned off.
        scoreService.setComplete(0, 1, activity);
        scoreService.setComplete(3, 1, activity);
        DailyLogoStates.loadDailyLogoState("2026-01-02", "2026-01-02", "2026-01-01", null, preferences);
        DailyLogoScoreService.completeLogo(1, 3, preferences);
        repository.resetHintsCount(7);
        repository.turnAdsOff();

        click(R.id.optionSaveLoadGame);
        // After sign-in the save/load option opens the snapshot picker, and the answer asks for a
        // new snapshot, which saves the game.
        answer(signIn(new Intent()), new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_NEW, true));
        assertEquals("Game saved", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A third logo is completed after saving, so the device is now ahead of the snapshot.
        scoreService.setComplete(5, 1, activity);
        click(R.id.optionSaveLoadGame);
        Intent picker = next();
        // The picker's metadata list holds the snapshot saved above as its first entry.
        SnapshotMetadata saved = picker.<SnapshotMetadata>getParcelableArrayListExtra("com.google.android.gms.games.SNAPSHOT_METADATA_LIST").get(0);
        answer(picker, new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_METADATA, saved));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The numbers compare the device count, 3 logos + 1 daily = 4, with the snapshot count, 2
        // + 1 = 3.
        assertEquals(activity.getString(R.string.attention_load_app, 4, 3), shadowOf(ask).getMessage());
        // Declining keeps the device state; the load is repeated below on wiped data.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Clears the default preferences, the ads-off file and the scores, so everything asserted
        // afterwards must come from the snapshot.
        preferences.edit().clear().commit();
        activity.getSharedPreferences("ADS_OFF_PREFERENCES_FILE_KEY", Context.MODE_PRIVATE).edit().clear().commit();
        scoreService.reset();
        click(R.id.optionSaveLoadGame);
        answer(next(), new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_METADATA, saved));

        // Hints, the 2 + 1 = 3 completed logos, the rewarded daily day and ads-off all come back
        // from the snapshot.
        assertEquals(7, repository.getAllHintsCount());
        assertEquals(3, scoreService.getCompletedLogosWithDailyCount(activity));
        assertEquals("2026-01-01", DailyLogoStates.getDailyLogoCompletedAndRewarded(preferences));
        assertTrue(repository.areAdsOff());
    }

    @Test
    public void aStateConflictLoadsTheChosenStateWithItsHints() {
        Repository repository = ((Application) activity.getApplication()).getAppContainer().getRepository();
        repository.resetHintsCount(4);
        SaveGame device = new SaveGame(activity);
        // Cloud state as JSON with completed logos "1,1" and 9 hints; single quotes are swapped
        // for double quotes to keep the literal readable.
        SaveGame cloud = new SaveGame("{'completeLogos':'1,1','hints':9}".replace('\'', '"').getBytes());

        // The cloud side is applied here: its logos land in COMPLETE_LOGOS and its 9 hints replace
        // the device's 4.
        device.processStateConflict(device, cloud, activity);
        assertEquals("1,1", PreferenceManager.getDefaultSharedPreferences(activity).getString("COMPLETE_LOGOS", null));
        assertEquals(9, repository.getAllHintsCount());
    }

    /**
     * requireView() gives the fragment's root view, which takes the click.
     */
    private void click(int optionId) {
        activity.getSupportFragmentManager().findFragmentById(optionId).requireView().performClick();
        idle();
    }

    private String option(int optionId) {
        return ((OptionFragment) activity.getSupportFragmentManager().findFragmentById(optionId)).getText();
    }

    /**
     * Returns whatever intent the app starts once the sign-in result is delivered.
     */
    private Intent signIn(Intent signInResult) {
        activity.findViewById(R.id.signInButton).performClick();
        idle();
        return answer(next(), signInResult);
    }

    private Intent answer(Intent request, Intent result) {
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        idle();
        return next();
    }

    /**
     * Null when the activity has started nothing since the last call.
     */
    private Intent next() {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
