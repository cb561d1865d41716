/*
 * Receives sign-in outcomes (player or typed error), sign-out, and sign-in button clicks.
 */
package logo.quiz.commons.signin

import com.cybetix.play.services.signin.SignInError
import com.google.android.gms.games.Player

interface SignInListener {
    fun onSignIn(player: Player)
    fun onSignOut()
    fun onSignInError(error: SignInError)
    fun onSignInButtonClicked()
}
