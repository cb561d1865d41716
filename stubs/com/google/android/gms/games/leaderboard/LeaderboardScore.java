/* Stand-in for Google Play Games Services (LeaderboardScore): one entry of a leaderboard. */
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

public interface LeaderboardScore {

    long getRawScore();

    String getDisplayRank();

    String getDisplayScore();

    String getScoreHolderDisplayName();

    Uri getScoreHolderIconImageUri();
}
