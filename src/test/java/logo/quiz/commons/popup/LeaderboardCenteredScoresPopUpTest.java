/*
 * Signs in to Play Games through OptionsActivity, then uses a Leaderboards instance holding a
 * riddles and a points score to show LeaderboardCenteredScoresPopUp. The test class is itself the
 * scores and sign-in listener: onScoresLoaded stores the player and shows a popup for the loaded
 * scores. A second popup, built from a hand-made buffer, checks how the player is placed among
 * other players. rows() reads the latest dialog's table into strings. The test also checks the
 * intents for the points board and for all leaderboards.
 */
package logo.quiz.commons.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cybetix.play.services.LeaderBoardScore;
import com.cybetix.play.services.LeaderBoardType;
import com.cybetix.play.services.leaderboards.Leaderboards;
import com.cybetix.play.services.signin.SignInError;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logo.quiz.celebrities.icons.OptionsActivity;
import logo.quiz.commons.R;
import logo.quiz.commons.signin.ShowCenteredScoresListener;
import logo.quiz.commons.signin.SignInListener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardCenteredScoresPopUpTest implements ShowCenteredScoresListener, SignInListener {

    private Activity activity;
    private Leaderboards leaderboards;
    /**
     * Set only by onScoresLoaded. The second popup reuses it, so showCenteredScores must complete
     * first.
     */
    private Player player;

    @Test
    public void centredScoresShowThePlayerInBoldAndShowAllOpensThePointsBoard() {
        activity = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        // Opens the sign-in popup and answers the sign-in request with RESULT_OK, after which the
        // signed-in player is named Player in the rows.
        activity.findViewById(R.id.optionLogin).performClick();
        activity.findViewById(R.id.signInButton).performClick();
        idle();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        // Two boards: riddles with 3 and points with 7; this class receives the sign-in callbacks.
        leaderboards = new Leaderboards(Arrays.asList(new LeaderBoardScore("riddles", 3, LeaderBoardType.RIDDLES),
                new LeaderBoardScore("points", 7, LeaderBoardType.POINTS)), this, activity);

        // The scores arrive through a callback on the main looper, so the looper is drained before
        // reading the dialog.
        leaderboards.showCenteredScores(this);
        idle();
        // Only the player's own points entry is shown, at rank 1 and in bold.
        assertEquals(Arrays.asList("1 *Player* Points: 7"), rows());

        // Ann at 10 and Bob at 5 bracket the player's 7.
        List<LeaderboardScore> others = new ArrayList<>(Arrays.asList(score("1", "Ann", 10), score("2", "Bob", 5)));
        LeaderboardCenteredScoresPopUp popUp = new LeaderboardCenteredScoresPopUp(new LeaderboardScoreBuffer(others), LeaderBoardType.POINTS, leaderboards, player, activity);
        popUp.show();
        // The player is placed between 10 and 5, in bold, with "Not public" as rank because the
        // buffer has no entry for them.
        List<String> rows = Arrays.asList("1 Ann Points: 10", "Not public *Player* Points: 7", "2 Bob Points: 5");
        assertEquals(rows, rows());
        // hide() returns the popup, so it can be shown again; the same three rows prove that
        // reshowing does not append duplicates.
        popUp.hide().show();
        assertEquals(rows, rows());

        // Show-all asks for the board of the popup's type, so the id is "points" rather than
        // "riddles".
        ShadowDialog.getLatestDialog().findViewById(R.id.showAllRankings).performClick();
        idle();
        assertEquals("points", shadowOf(activity).getNextStartedActivityForResult().intent
                .getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        // show() asks for no single board and starts the all-leaderboards view instead.
        leaderboards.show();
        idle();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Override
    public void onScoresLoaded(LeaderboardsClient.LeaderboardScores scores, LeaderBoardType type, Player player) {
        this.player = player;
        new LeaderboardCenteredScoresPopUp(scores.getScores(), type, leaderboards, player, activity).show();
    }

    /**
     * The remaining callbacks are left empty; only onScoresLoaded drives the test.
     */
    @Override
    public void onLoadError(String errorMessage) {
    }

    @Override
    public void onSignIn(Player player) {
    }

    @Override
    public void onSignOut() {
    }

    @Override
    public void onSignInError(SignInError error) {
    }

    @Override
    public void onSignInButtonClicked() {
    }

    /**
     * Each row becomes "rank name score". The name is wrapped in asterisks when its typeface is
     * the shared default bold instance, compared by reference.
     */
    private static List<String> rows() {
        TableLayout table = ShadowDialog.getLatestDialog().findViewById(R.id.leaderboardCenteredScoresContainer3);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            TextView name = row.findViewById(R.id.username);
            String mark = name.getTypeface() == Typeface.defaultFromStyle(Typeface.BOLD) ? "*" : "";
            rows.add(((TextView) row.findViewById(R.id.rank)).getText() + " " + mark + name.getText() + mark + " "
                    + ((TextView) row.findViewById(R.id.score)).getText());
        }
        return rows;
    }

    /**
     * Minimal score: the display score is the raw score as text, and no icon URI is given.
     */
    private static LeaderboardScore score(String rank, String name, long rawScore) {
        return new LeaderboardScore() {
            public long getRawScore() {
                return rawScore;
            }

            public String getDisplayRank() {
                return rank;
            }

            public String getDisplayScore() {
                return String.valueOf(rawScore);
            }

            public String getScoreHolderDisplayName() {
                return name;
            }

            public Uri getScoreHolderIconImageUri() {
                return null;
            }
        };
    }

    /**
     * Runs every task queued on the main looper, where the asynchronous results are delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
