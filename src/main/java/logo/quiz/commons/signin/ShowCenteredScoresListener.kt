/*
 * Callback pair reporting a leaderboard score load: the scores, their leaderboard type and the
 * player on success, or a message on failure.
 */
package logo.quiz.commons.signin

import com.cybetix.play.services.LeaderBoardType
import com.google.android.gms.games.LeaderboardsClient
import com.google.android.gms.games.Player

interface ShowCenteredScoresListener {
    fun onScoresLoaded(leaderboardScores: LeaderboardsClient.LeaderboardScores, leaderBoardType: LeaderBoardType, player: Player)
    fun onLoadError(errorMessage: String)
}
