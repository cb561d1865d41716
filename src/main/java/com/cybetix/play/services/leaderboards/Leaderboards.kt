/*
 * Wraps Google Play Games leaderboards for one activity: it submits a list of scores, opens the
 * leaderboard screen, loads scores around the player and fetches the signed-in player. Each public
 * entry point checks the held activity and the network, then asks SignInHelper to sign in and
 * passes a callback that receives the GoogleSignInAccount. The leaderboardsScores list is shared
 * state: the public methods replace it, and the leaderboard callbacks read it and submit every
 * entry before showing anything. showPoints sets a one-shot type that showLeaderBoardInUI reads
 * and clears, and each resume runs a silent sign-in that reports the player.
 */
package com.cybetix.play.services.leaderboards

import android.app.Activity
import android.content.Intent
import com.veldazo.mobile.tools.activities.BaseActivityAction
import com.veldazo.mobile.tools.net.NetUtils
import com.cybetix.play.services.LeaderBoardScore
import com.cybetix.play.services.LeaderBoardType
import com.cybetix.play.services.SignInPopUp
import com.cybetix.play.services.signin.SignInError
import com.cybetix.play.services.signin.SignInHelper
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.games.Games
import com.google.android.gms.games.Player
import com.google.android.gms.games.leaderboard.LeaderboardVariant
import com.google.android.gms.tasks.Task
import java.lang.ref.WeakReference
import logo.quiz.commons.signin.ShowCenteredScoresListener
import logo.quiz.commons.signin.SignInListener

class Leaderboards(leaderboardsScores: List<LeaderBoardScore>, signInListener: SignInListener, activity: Activity) :
    BaseActivityAction(activity) {

    /**
     * Request code for the leaderboard screen; onActivityResultAction only handles
     * SignInHelper.RC_SIGN_IN, so results with this code are not acted on here.
     */
    val RC_LEADERBOARD_UI = 9004
    private val signInHelper = SignInHelper(activity)
    private var signInListener : SignInListener? = signInListener
    internal var showCenteredScoreListener: ShowCenteredScoresListener? = null
    /**
     * Passed as maxResults to loadPlayerCenteredScores.
     */
    private val CENTERED_SCORES_MAX_RESULTS = 5
    private val signInPopUp : SignInPopUp = SignInPopUp(signInListener, activity)
    var leaderboardsScores: List<LeaderBoardScore> = leaderboardsScores
    private var showLeaderBoardType : LeaderBoardType? = null
    /**
     * Set only when the activity was not finishing at construction; otherwise it stays null,
     * getActivity returns null and every activity-guarded method does nothing.
     */
    private var activityReference: WeakReference<Activity>? = null

    init {
        if (!activity.isFinishing) {
            activityReference = WeakReference(activity)
        }
    }

    /**
     * Replaces the stored scores first. When already signed in, the listener gets a button-click
     * event instead of the popup; offline reports HAVE_TO_BE_ONLINE.
     */
    fun showSignPopup(leaderboardsScores: List<LeaderBoardScore>){
        this.leaderboardsScores = leaderboardsScores
        getActivity()?.let { activity ->
            if (NetUtils.isOnline(activity)) {
                if (isSignIn()) {
                    signInListener?.onSignInButtonClicked()
                }
                else {
                    signInPopUp.show()
                }
            }
            else {
                signInListener?.onSignInError(SignInError.HAVE_TO_BE_ONLINE)
            }
        }
    }

    fun show() {

        getActivity()?.let { activity ->
            if (NetUtils.isOnline(activity)) {
                // The method reference runs once sign-in yields an account, which then drives
                // score submission and the screen choice.
                signInHelper.signIn(this::showLeaderBoardInUI)
            } else {
                signInListener?.onSignInError(SignInError.HAVE_TO_BE_ONLINE)
            }
        }

    }

    /**
     * Makes show() open the second entry's leaderboard when two or more scores are held, instead
     * of the all-leaderboards screen.
     */
    fun showPoints() {
        showLeaderBoardType = LeaderBoardType.POINTS
        show()
    }

    fun showCenteredScores(showCenteredScoreListener: ShowCenteredScoresListener) {
        getActivity()?.let { activity ->
            if (NetUtils.isOnline(activity)) {
                // Stored only when online, so an offline call leaves any earlier listener in
                // place.
                this.showCenteredScoreListener = showCenteredScoreListener
                signInHelper.signIn(this::showLeaderBoardCenteredScoresInUI)
            } else {
                signInListener?.onSignInError(SignInError.HAVE_TO_BE_ONLINE)
            }
        }

    }

    fun signIn() {
        getActivity()?.let { activity ->
            if (NetUtils.isOnline(activity)) {
                signInHelper.signIn(this::showPlayerInfoUI)
            } else {
                signInListener?.onSignInError(SignInError.HAVE_TO_BE_ONLINE)
            }
        }
    }

    fun signOut() {
        // Passes the listener's onSignOut as the completion callback, or null when there is no
        // listener.
        signInHelper.signOut(signInListener?.let { it::onSignOut })
    }

    /**
     * Offline, the list is still replaced but nothing is submitted and no error is reported.
     */
    fun saveScore(leaderboardsScores: List<LeaderBoardScore>) {
        this.leaderboardsScores = leaderboardsScores
        getActivity()?.let { activity ->
            if (NetUtils.isOnline(activity)) {
                signInHelper.signInSilently(this::saveScoreAfterSignIn)
            }
        }
    }

    /**
     * An empty list submits nothing.
     */
    internal fun saveScoreAfterSignIn(signInAccount: GoogleSignInAccount?) {
        getActivity()?.let { activity ->
            if (leaderboardsScores.isNotEmpty()) {
                saveScore(signInAccount, activity)
            }
        }
    }

    fun hideSignInPopUp() {
        signInPopUp.hide()
    }

    fun isPopUpShow() = signInPopUp.isPopUpShow()

    /**
     * Screen choice: one score opens entry 0's leaderboard; two or more with POINTS opens entry
     * 1's; two or more otherwise opens all leaderboards. A null account throws at the !! call.
     */
    internal fun showLeaderBoardInUI(signInAccount: GoogleSignInAccount?) {

        getActivity()?.let { activity ->
            if (leaderboardsScores.isNotEmpty()) {
                saveScore(signInAccount, activity)

                val intent: Task<Intent> = if (leaderboardsScores.size > 1) {
                    if (showLeaderBoardType == LeaderBoardType.POINTS) {
                        Games.getLeaderboardsClient(activity, signInAccount!!).getLeaderboardIntent(
                            leaderboardsScores[1].leaderboardId
                        )
                    } else {
                        Games.getLeaderboardsClient(activity, signInAccount!!).allLeaderboardsIntent
                    }
                } else {
                    Games.getLeaderboardsClient(activity, signInAccount!!).getLeaderboardIntent(
                        leaderboardsScores[0].leaderboardId
                    )
                }
                // Cleared before the intent task completes, so the next show() without showPoints
                // goes back to the default choice.
                showLeaderBoardType = null

                intent.addOnSuccessListener { intent -> activity.startActivityForResult(intent, RC_LEADERBOARD_UI) }
            }

        }
    }

    /**
     * With two or more scores, entry 1 is loaded and tagged POINTS; with one, entry 0 is loaded
     * and tagged RIDDLES. After the scores load, the current player is fetched, and the listener
     * receives both with the tag. A null player or failed task becomes onLoadError, with an empty
     * message when none is available.
     */
    internal fun showLeaderBoardCenteredScoresInUI(signInAccount: GoogleSignInAccount?) {
        getActivity()?.let { activity ->
            if (leaderboardsScores.isNotEmpty()) {
                saveScore(signInAccount, activity)
                val leaderBoardType : LeaderBoardType
                var leaderBoard = leaderboardsScores[0].leaderboardId

                if (leaderboardsScores.size > 1) {
                    leaderBoard = leaderboardsScores[1].leaderboardId
                    leaderBoardType = LeaderBoardType.POINTS
                }else{
                    leaderBoardType = LeaderBoardType.RIDDLES
                }

                // The final true forces a reload rather than accepting cached data.
                val task = Games.getLeaderboardsClient(activity, signInAccount!!).loadPlayerCenteredScores(leaderBoard, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, CENTERED_SCORES_MAX_RESULTS, true)
                // Listeners scoped to the activity are removed when it stops, so no callback
                // reaches a stopped screen.
                task.addOnSuccessListener(activity) {
                     val leaderboardBufferAnnotatedData = it.get()

                    val client = Games.getPlayersClient(activity, signInAccount)
                    client.currentPlayer.addOnCompleteListener(activity) { playerTask: Task<Player> ->

                        if (playerTask.isSuccessful) {
                            val player = playerTask.result
                            if (player != null) {
                                showCenteredScoreListener?.onScoresLoaded(leaderboardBufferAnnotatedData, leaderBoardType, player)
                            } else {
                                showCenteredScoreListener?.onLoadError("")
                            }
                        } else {
                            showCenteredScoreListener?.onLoadError(playerTask.exception?.message ?: "")
                        }
                    }

                  }.addOnFailureListener(activity) {
                      showCenteredScoreListener?.onLoadError(it.message ?: "")
                  }

            }
        }
    }

    /**
     * Needs both a non-null account and a listener; a failed player task or a null player is
     * dropped without any report.
     */
    internal fun showPlayerInfoUI(signInAccount: GoogleSignInAccount?) {
        getActivity()?.let { activity ->
            if (signInAccount != null && signInListener != null) {
                val client = Games.getPlayersClient(activity, signInAccount)
                client.currentPlayer.addOnCompleteListener(activity) { task: Task<Player> ->

                    if (task.isSuccessful) {
                        val player = task.result
                        if (player != null) {
                            signInListener?.onSignIn(player)
                        }
                    }
                }
            }
        }
    }

    /**
     * Submits each entry without waiting for the tasks; negative scores are clamped, so -3 is sent
     * as 0 and 120 as 120. A null account throws at the !! call.
     */
    private fun saveScore(
        signInAccount: GoogleSignInAccount?,
        activity: Activity
    ) {
        for (score in leaderboardsScores) {
            Games.getLeaderboardsClient(activity, signInAccount!!).submitScore(
                score.leaderboardId,
                if (score.score > 0) score.score else 0
            )
        }
    }

    fun isSignIn() = signInHelper.isSignIn()

    override fun onCreateAction() { }

    override fun onActivityResultAction(request: Int, response: Int, data: Intent?) {
        // Only sign-in results carrying data are forwarded; a non-null return from the helper is
        // treated as an error and reported while the activity is still reachable.
        if (data != null && request == SignInHelper.RC_SIGN_IN) {
            signInHelper.onActivityResult(request, response, data)?.also { error ->
                getActivity()?.let { signInListener?.onSignInError(error) }
            }
        }
    }

    override fun onStartAction() { }

    override fun onResumeAction() {
        // Every resume retries a silent sign-in, so a signed-in user gets onSignIn with the player
        // each time the screen returns.
        signInHelper.signInSilently(this::showPlayerInfoUI)
    }

    override fun onPauseAction() {}

    override fun onStopAction() { }

    override fun onDestroyAction() { }

    override fun getActivity(): Activity? {
        return activityReference?.get()
    }

    override fun onBackPressedAction(): Boolean {
        return false
    }

}
