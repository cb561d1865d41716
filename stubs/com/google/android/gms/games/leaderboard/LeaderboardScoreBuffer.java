/* Stand-in for Google Play Games Services (LeaderboardScoreBuffer): the loaded leaderboard entries. */
package com.google.android.gms.games.leaderboard;

import java.util.Iterator;
import java.util.List;

public class LeaderboardScoreBuffer implements Iterable<LeaderboardScore> {

    private final List<LeaderboardScore> scores;

    public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        this.scores = scores;
    }

    public int getCount() {
        return scores.size();
    }

    @Override
    public Iterator<LeaderboardScore> iterator() {
        return scores.iterator();
    }

    /**
     * Clears the constructor's own list; the real buffer frees its data.
     */
    public void release() {
        scores.clear();
    }
}
