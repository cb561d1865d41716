/*
 * Builds and shows a dialog that lists leaderboard scores around the current player and draws the
 * player's own row in bold. show() calls init, which inflates the layout, fills it once with table
 * rows built by initScores, wraps it in a Dialog and then shows it. hide() and the dialog's
 * dismiss listener close it again. The isPopUpShow flag stops show and hide from repeating. The
 * inflated layout is kept between shows, while a new Dialog is built each time. Tapping the "more"
 * label opens the full points leaderboard through Leaderboards.
 */
package logo.quiz.commons.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.veldazo.mobile.tools.font.FontLoader;
import com.cybetix.play.services.LeaderBoardScore;
import com.cybetix.play.services.LeaderBoardType;
import com.cybetix.play.services.leaderboards.Leaderboards;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import logo.quiz.commons.R;

public class LeaderboardCenteredScoresPopUp implements View.OnClickListener {

    private RelativeLayout leaderboardCenteredScoresPopUp;
    /**
     * Fetched scores, read twice in initScores and released at its end, so they can only be read
     * while the rows are first built.
     */
    private LeaderboardScoreBuffer scores;
    private Dialog dialog;
    /**
     * Held weakly so the popup does not keep a finished activity alive; every method reads it
     * again and stops when it is gone.
     */
    private WeakReference<Activity> activityReference;
    private Leaderboards leaderboards;
    private LeaderBoardType leaderBoardType;
    /**
     * True from show() until hide(). It stops both from running twice and lets the dismiss
     * listener's call to hide() return at once.
     */
    private boolean isPopUpShow = false;
    /**
     * Signed-in player; its display name marks the player's row among the fetched scores and
     * supplies the name and icon of an inserted row.
     */
    private Player player;

    public LeaderboardCenteredScoresPopUp(LeaderboardScoreBuffer scores, LeaderBoardType leaderBoardType, Leaderboards leaderboards, Player player, Activity activity) {
        this.activityReference = new WeakReference<>(activity);
        this.leaderboards = leaderboards;
        this.scores = scores;
        this.leaderBoardType = leaderBoardType;
        this.player = player;
    }

    /**
     * init must run first because animateShow calls dialog.show() on the Dialog that init creates.
     */
    public void show() {
        if (!isPopUpShow) {
            isPopUpShow = true;
            init();
            animateShow();
        }
    }

    /**
     * The flag is cleared before closing, so the onDismiss callback fired by closeDialog enters
     * hide() again and stops at the flag check. Returns this for chaining.
     */
    public LeaderboardCenteredScoresPopUp hide() {
        if (isPopUpShow) {
            isPopUpShow = false;
            Activity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                closeDialog();
            }
        }

        return this;
    }

    /**
     * Does work only while no Dialog exists. The first time, it inflates the layout and fills it
     * with rows. Later it reuses the layout and first detaches it from its old parent, because a
     * view that still has a parent cannot become the content of a new Dialog.
     */
    private View init () {
        Activity activity = activityReference.get();
        if (activity != null) {
            if (dialog == null) {
                if (leaderboardCenteredScoresPopUp == null) {
                    leaderboardCenteredScoresPopUp = (RelativeLayout) LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.leaderboard_centered_scores_pop_up, null, false);
                    initScores();
                } else if (leaderboardCenteredScoresPopUp.getParent() != null) {
                    ((ViewGroup) leaderboardCenteredScoresPopUp.getParent()).removeView(leaderboardCenteredScoresPopUp);
                }
                createDialog(leaderboardCenteredScoresPopUp);
                ((TextView) leaderboardCenteredScoresPopUp.findViewById(R.id.showAllRankings)).setText(activity.getString(R.string.more_item_label)+" ...");
                initClickListeners();
                initFonts();
            }
        }

        return leaderboardCenteredScoresPopUp;
    }

    /**
     * Merges the fetched scores with the local player's own score into LeaderBoardScoreLogoQuiz
     * rows, then inflates one table row per entry. The first loop only checks, by display name,
     * whether the player already appears among the fetched scores.
     */
    private void initScores() {
        Activity activity = activityReference.get();
        if (activity != null) {
            if (dialog == null) {
                LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
                TableLayout leaderboardCenteredScoresContainer3 = (TableLayout) leaderboardCenteredScoresPopUp.findViewById(R.id.leaderboardCenteredScoresContainer3);
                ImageManager imageViewLoader = ImageManager.create(activity);
                int rank = 0;
                boolean playerExists = false;
                for (LeaderboardScore score : scores) { // This is synchronous
                    if (isTheSamePlayerName(score)) {
                        playerExists = true;
                    }
                }

                // Expects at least one entry. For the POINTS board the second entry holds the
                // score when there is one; otherwise the first entry is used.
                List<LeaderBoardScore> leaderboardsScores = leaderboards.getLeaderboardsScores();
                long localPlayerScore = leaderboardsScores.get(0).getScore();
                if (leaderBoardType == LeaderBoardType.POINTS && leaderboardsScores.size() > 1)
                    localPlayerScore = leaderboardsScores.get(1).getScore();

                List<LeaderBoardScoreLogoQuiz> newScores = new ArrayList<>();

                int totalRanks = scores.getCount();
                // The inserted row goes before the first fetched score that local beats outright,
                // or, on a tie, before a score past the middle of the list. rank++ only runs while
                // local is at least the raw score. Example: scores 100,50,50,50,50 with local 50
                // give totalRanks/2 = 2; the tied rows take rank 0..3, the check 2 < 3 first holds
                // at the last row, and the player row lands before it. With 100,80,40 and local 60
                // it lands before 40.
                for (LeaderboardScore score : scores) { // This is synchronous
                    // Insert the local player's row once, when it is not among the fetched scores
                    if (!playerExists && (localPlayerScore >= score.getRawScore() && totalRanks / 2 < rank++ || localPlayerScore > score.getRawScore())) {
                        // The inserted row has no real rank, so "Not public" fills the rank column
                        // and the score is formatted for the device locale.
                        String localPlayerScoreFormatted = NumberFormat.getInstance(activity.getResources().getConfiguration().locale).format(localPlayerScore);
                        newScores.add(new LeaderBoardScoreLogoQuiz("Not public", player.getIconImageUri(), player.getDisplayName(), localPlayerScore, localPlayerScoreFormatted, true));
                        playerExists = true;
                    }
                    if (isTheSamePlayerName(score)) {
                        newScores.add(new LeaderBoardScoreLogoQuiz(score.getDisplayRank(), score.getScoreHolderIconImageUri(), score.getScoreHolderDisplayName(), score.getRawScore(), score.getDisplayScore(), true));
                    } else {
                        newScores.add(new LeaderBoardScoreLogoQuiz(score.getDisplayRank(), score.getScoreHolderIconImageUri(), score.getScoreHolderDisplayName(), score.getRawScore(), score.getDisplayScore(), false));
                    }
                }

                // When the player is neither fetched nor placed and the score is zero, the row is
                // added at the end with an empty rank. A non-zero score below every fetched score
                // gets no row.
                if (!playerExists && localPlayerScore == 0) {
                    String localPlayerScoreFormatted = NumberFormat.getInstance(activity.getResources().getConfiguration().locale).format(localPlayerScore);
                    newScores.add(new LeaderBoardScoreLogoQuiz(null, player.getIconImageUri(), player.getDisplayName(), localPlayerScore, localPlayerScoreFormatted, true));
                }

                // i alternates the shading: rows 0, 2, 4 and so on get the fixed background
                // colour, and odd rows keep the layout's default.
                int i = 0;
                for (LeaderBoardScoreLogoQuiz score : newScores) {
                    TableRow scoreToDisplay = (TableRow) inflater.inflate(R.layout.leaderboard_centered_score, null, false);

                    if (i++ % 2 == 0)
                        scoreToDisplay.setBackgroundColor(-1058060);
                    ((TextView) scoreToDisplay.findViewById(R.id.rank)).setText(score.displayRank == null ? "" : score.displayRank);
                    // ImageManager loads the avatar from its URI into the row's image view.
                    imageViewLoader.loadImage((ImageView) scoreToDisplay.findViewById(R.id.userImage), score.scoreHolderIconImageUri);
                    ((TextView) scoreToDisplay.findViewById(R.id.username)).setText(score.scoreHolderDisplayName);

                    // The default label is the display score followed by the noun from
                    // getLogoText; for example, rawScore 3 appends the R.string.logos text.
                    String points = score.displayScoreValue+" "+getLogoText(score.rawScore, activity.getApplicationContext());

                    // For the POINTS board the label becomes the points string with its first
                    // letter upper-cased, so "points" gives "Points: 1,234". This needs a
                    // non-empty string.
                    if (leaderBoardType == LeaderBoardType.POINTS)
                        points = activity.getString(R.string.points).substring(0,1).toUpperCase()+activity.getString(R.string.points).substring(1)+": "+score.displayScoreValue;

                    ((TextView) scoreToDisplay.findViewById(R.id.score)).setText(points);
                    leaderboardCenteredScoresContainer3.addView(scoreToDisplay);

                    // Player rows, fetched or inserted, are drawn bold in all three text columns.
                    if (score.isPlayerScore) {
                        ((TextView) scoreToDisplay.findViewById(R.id.rank)).setTypeface(null, Typeface.BOLD);
                        ((TextView) scoreToDisplay.findViewById(R.id.username)).setTypeface(null, Typeface.BOLD);
                        ((TextView) scoreToDisplay.findViewById(R.id.score)).setTypeface(null, Typeface.BOLD);
                    }
                }

                // The buffer is released once the rows exist. The layout keeps the rows, so later
                // shows reuse it without reading the scores again.
                scores.release();
            }
        }
    }

    /**
     * Compares the row holder's display name with the signed-in player's display name.
     */
    private boolean isTheSamePlayerName(LeaderboardScore score) {
        return score.getScoreHolderDisplayName().equals(player.getDisplayName());
    }

    /**
     * Picks the noun form by count: above 4 uses logos_more_than_4, exactly 1 uses logo, and every
     * other value (0, 2 to 4, negatives) uses logos. Example: 5 gives logos_more_than_4 and 3
     * gives logos.
     */
    public static String getLogoText(long logosCount, Context context) {
        if (logosCount > 4) {
            return  context.getString(R.string.logos_more_than_4);
        } else if (logosCount == 1) {
            return  context.getString(R.string.logo);
        } else {
            return  context.getString(R.string.logos);
        }
    }

    /**
     * The table container also gets this listener, but onClick has no branch for its id, so taps
     * on it do nothing.
     */
    private void initClickListeners() {
        leaderboardCenteredScoresPopUp.findViewById(R.id.showAllRankings).setOnClickListener(this);
        leaderboardCenteredScoresPopUp.findViewById(R.id.leaderboardCenteredScoresContainer).setOnClickListener(this);
        leaderboardCenteredScoresPopUp.findViewById(R.id.leaderboardCenteredScoresContainer2).setOnClickListener(this);
        leaderboardCenteredScoresPopUp.findViewById(R.id.leaderboardCenteredScoresContainer3).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Either outer container closes the popup. showAllRankings opens the full leaderboard and
        // leaves this popup open.
        int id = v.getId();
        if (id == R.id.leaderboardCenteredScoresContainer || id == R.id.leaderboardCenteredScoresContainer2) {
            hide();
        } else if (id == R.id.showAllRankings) {
            showLeaderboards();
        }

    }

    /**
     * Applies the bold Roboto face to the heading only when FontLoader returns one; otherwise the
     * layout's font stays.
     */
    private void initFonts() {
        Activity activity = activityReference.get();
        if (activity != null) {
            if (!activity.isFinishing()) {
                Typeface font = FontLoader.get(activity.getApplicationContext(), "fonts/Roboto-Bold.ttf");
                if (font != null) {
                    ((TextView) leaderboardCenteredScoresPopUp.findViewById(R.id.leaderboardCenteredScoresh1)).setTypeface(font);
                }
            }
        }
    }

    private void animateShow() {
        Activity activity = activityReference.get();
        if (activity != null) {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Tapping outside the content dismisses the dialog, and the dismiss listener then runs hide()
     * so the flag and the Dialog reference are reset. The fully transparent window background
     * leaves only the layout's own drawables visible.
     */
    private void createDialog(View view) {
        dialog = new Dialog(activityReference.get(), R.style.BubbleDialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hide();
            }
        });

        if (view != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);

            Drawable d = new ColorDrawable(Color.BLACK);
            d.setAlpha(0);
            dialog.getWindow().setBackgroundDrawable(d);
        }
    }

    /**
     * Dropping the reference makes the next init build a new Dialog around the kept layout.
     */
    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void showLeaderboards() {
        leaderboards.showPoints();
    }

    /**
     * Row model for the table: a copy of a fetched score's fields or the local player's inserted
     * row, with isPlayerScore marking the rows drawn in bold.
     */
    class LeaderBoardScoreLogoQuiz {
        String displayRank;
        Uri scoreHolderIconImageUri;
        String scoreHolderDisplayName;
        long rawScore;
        String displayScoreValue;
        boolean isPlayerScore;

        public LeaderBoardScoreLogoQuiz(String displayRank, Uri scoreHolderIconImageUri, String scoreHolderDisplayName, long rawScore, String displayScoreValue, boolean isPlayerScore) {
            this.displayRank = displayRank;
            this.scoreHolderIconImageUri = scoreHolderIconImageUri;
            this.scoreHolderDisplayName = scoreHolderDisplayName;
            this.rawScore = rawScore;
            this.displayScoreValue = displayScoreValue;
            this.isPlayerScore = isPlayerScore;
        }
    }
}
