/* Stand-in for Google Play Games Services (LeaderboardsClient): keeps the local player's best score per leaderboard in SharedPreferences. */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class LeaderboardsClient {

    private final SharedPreferences bestScores;

    LeaderboardsClient(Context context) {
        bestScores = context.getSharedPreferences("com.google.android.gms.games.leaderboards", Context.MODE_PRIVATE);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }

    public void submitScore(String leaderboardId, long score) {
        // A larger score always replaces the kept one, while the library follows each
        // leaderboard's sort order, where a lower score can be the better one.
        if (!bestScores.contains(leaderboardId) || bestScores.getLong(leaderboardId, 0) < score) {
            bestScores.edit().putLong(leaderboardId, score).apply();
        }
    }

    /**
     * The span, collection, maxResults and forceReload arguments are ignored, and the only score
     * returned is the local player's, unlike the library's page of nearby players.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        List<LeaderboardScore> scores = new ArrayList<>();
        if (bestScores.contains(leaderboardId)) {
            scores.add(new LocalPlayerScore(bestScores.getLong(leaderboardId, 0)));
        }
        return Tasks.forResult(new AnnotatedData<LeaderboardScores>(new LeaderboardScores(new LeaderboardScoreBuffer(scores))));
    }

    public static class LeaderboardScores {

        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    private static class LocalPlayerScore implements LeaderboardScore {

        private final long rawScore;

        LocalPlayerScore(long rawScore) {
            this.rawScore = rawScore;
        }

        @Override
        public long getRawScore() {
            return rawScore;
        }

        @Override
        public String getDisplayRank() {
            return "1";
        }

        @Override
        public String getDisplayScore() {
            return NumberFormat.getInstance().format(rawScore);
        }

        @Override
        public String getScoreHolderDisplayName() {
            return Player.LOCAL.getDisplayName();
        }

        @Override
        public Uri getScoreHolderIconImageUri() {
            return Player.LOCAL.getIconImageUri();
        }
    }
}
