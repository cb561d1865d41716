/*
 * Wraps Google Sign-In for one Activity, asking for games sign-in plus the Drive app-folder scope.
 * The public signIn sets a shared-preference flag that the private signIn requires, so
 * signInSilently does nothing until signIn has run once. The private path stores the callback,
 * then runs it at once when a cached account passes hasPermissions; otherwise it tries a silent
 * sign-in and, if not silent, falls back to the sign-in UI launched with RC_SIGN_IN. The host
 * Activity must forward its results to onActivityResult so the stored callback runs. Most entry
 * points do nothing once the activity is gone or finishing.
 */
package com.cybetix.play.services.signin

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.Scope
import java.lang.ref.WeakReference

class SignInHelper(activity: Activity) {
    /**
     * Callback kept for onActivityResult; each private signIn call overwrites it, including with
     * null.
     */
    private var actionAfterSignIn: ((account: GoogleSignInAccount) -> Unit)? = null
    /**
     * Preference key; nothing in this class sets it back to false, not even signOut.
     */
    val SIGN_IN_ENABLE = "SIGN_IN_ENABLE"
    /**
     * A weak reference lets the Activity be collected; it stays null if the activity was already
     * finishing at construction, leaving the helper inert.
     */
    private var activityReference: WeakReference<Activity>? = null

    companion object {
        /**
         * Request code given to startActivityForResult and matched in onActivityResult.
         */
        val RC_SIGN_IN = 9001
    }

    init {
        if (!activity.isFinishing) {
            activityReference = WeakReference(activity)
        }
    }

    private fun getActivity(): Activity? {
        return activityReference?.get()
    }

    fun isSignIn(): Boolean {
        // True whenever any account is cached, without checking scopes, unlike hasDrivePermission.
        return getActivity()?.takeIf {
            !it.isFinishing
        }?.let {
            GoogleSignIn.getLastSignedInAccount(it)
        } != null
    }

    fun signIn(actionAfterSignIn: ((account: GoogleSignInAccount) -> Unit)?) {
        getActivity()?.takeIf {
            !it.isFinishing
        }?.let { activity ->
            val preferences = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
            // Writes only when the flag is unset; this flag is what later lets signInSilently
            // proceed.
            if (!preferences.getBoolean(SIGN_IN_ENABLE, false)) {
                preferences.edit().run {
                    putBoolean(SIGN_IN_ENABLE, true)
                    apply()
                }
            }
            // False here means a failed silent attempt opens the sign-in UI.
            signIn(false, actionAfterSignIn)
        }
    }

    fun signInSilently(actionAfterSignIn: ((account: GoogleSignInAccount) -> Unit)?) {
        // Never shows UI, and does nothing unless signIn has enabled the flag before.
        signIn(true, actionAfterSignIn)
    }

    private fun signIn(isSignInSilently: Boolean, actionAfterSignIn: ((account: GoogleSignInAccount) -> Unit)?) {
        getActivity()?.takeIf {
            !it.isFinishing
        }?.let { activity ->
            val preferences = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
            if (preferences.getBoolean(SIGN_IN_ENABLE, false)) {
                // Stored before any asynchronous branch so onActivityResult can still find it
                // after the sign-in UI returns.
                this.actionAfterSignIn = actionAfterSignIn
                val signInOptions = getSignInOptions()
                val googleSignInAccount = GoogleSignIn.getLastSignedInAccount(activity)
                // With a null callback this branch is skipped even for a permitted account, so a
                // silent sign-in is still attempted.
                if (GoogleSignIn.hasPermissions(googleSignInAccount) && actionAfterSignIn != null) {
                    actionAfterSignIn(googleSignInAccount)
                } else {
                    // Try a silent sign-in first; fall back to the sign-in UI unless running silently
                    val signInClient = GoogleSignIn.getClient(activity, signInOptions)
                    // The listener is scoped to the activity, so it is removed when the activity
                    // stops.
                    signInClient.silentSignIn().addOnCompleteListener(activity
                    ) { task ->
                        if (task.isSuccessful) {
                            actionAfterSignIn?.invoke(task.result)
                        } else if (!isSignInSilently) {
                            startSignInUI()
                        }
                    }
                }
            }
        }
    }

    fun hasDrivePermission(): Boolean {
        val activity = getActivity()
        return activity?.takeIf {
            !it.isFinishing
        }?.let {
            val googleSignInAccount: GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(it)
            // Checks every scope of getSignInOptions, games ones and the app folder; no account or
            // no live activity gives false.
            GoogleSignIn.hasPermissions(googleSignInAccount, *getSignInOptions().scopeArray)
        } ?: false
    }

    private fun getSignInOptions(): GoogleSignInOptions {
        // Rebuilt on each call; the same options feed the client, the permission check and
        // sign-out.
        val mGeneralOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
        mGeneralOptions.requestScopes(Scope(Scopes.DRIVE_APPFOLDER))
        return mGeneralOptions.build()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): SignInError? {
        val activity = getActivity()
        // Results with other request codes or no data return null, so every result can be
        // forwarded here.
        if (requestCode == RC_SIGN_IN && data != null && activity != null) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            // Comparing with true also covers a null result.
            return if (result?.isSuccess == true) {
                if (actionAfterSignIn != null) {
                    val signInAccount = result.signInAccount
                    actionAfterSignIn?.invoke(signInAccount)
                }

                // Success returns null, the same as an ignored result.
                return null
            } else {
                // Every unsuccessful result, cancellation included, maps to this one value.
                SignInError.UNABLE_TO_CONNECT
            }
        }
        return null

    }


    private fun startSignInUI() {
        getActivity()?.takeIf {
            !it.isFinishing
        }?.let { activity ->
            val signInClient = GoogleSignIn.getClient(activity, getSignInOptions())

            val signInIntent = signInClient.signInIntent
            // The result comes back through the Activity's onActivityResult, which must call this
            // helper.
            activity.startActivityForResult(signInIntent, RC_SIGN_IN)
        }
    }

    fun signOut(actionAfterSignOut: (() -> Unit)?) {
        getActivity()?.takeIf {
            !it.isFinishing
        }?.let { activity ->
            val signInClient = GoogleSignIn.getClient(activity, getSignInOptions())
            // The callback runs on completion whether or not sign-out succeeded.
            signInClient.signOut().addOnCompleteListener(
                    activity,
                    { actionAfterSignOut?.invoke() })

        }
    }
}
