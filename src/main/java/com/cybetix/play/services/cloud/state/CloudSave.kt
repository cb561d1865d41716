/*
 * Connects an activity to Play Games saved games: it signs the user in, opens the snapshot picker,
 * and handles the picker's result by either loading the chosen snapshot's bytes or creating a new
 * snapshot from the host's data. Control runs from show through signInHelper.signIn and
 * showSavedGamesUI to startActivityForResult; the host then passes the result to
 * onActivityResultAction, which branches on the intent extras. The snapshot being worked on is
 * named by mCurrentSaveName, which onActivityResultAction sets before loadSnapshot or open reads
 * it. Every open goes through processSnapshotOpenResult, which resolves conflicts by keeping the
 * more recently modified copy. New saves get a cover bitmap from drawTextToBitmap.
 */
package com.cybetix.play.services.cloud.state

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Parcelable
import android.util.Log

import com.veldazo.mobile.tools.activities.BaseActivityAction
import com.veldazo.mobile.tools.net.NetUtils
import com.cybetix.play.services.SignInPopUp
import com.cybetix.play.services.signin.SignInError
import com.cybetix.play.services.signin.SignInHelper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.games.Games
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.games.snapshot.SnapshotMetadata
import com.google.android.gms.games.snapshot.SnapshotMetadataChange
import com.google.android.gms.games.snapshot.Snapshots
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

import java.io.IOException
import java.lang.ref.WeakReference
import java.math.BigInteger
import java.util.Date
import java.util.Random

import logo.quiz.commons.signin.SignInListener

/**
 * Results go out through two channels: errors go to signInListener, while load and save outcomes
 * go to cloudSaveCallback, which also supplies the data, description, install time and count used
 * when saving.
 */
class CloudSave(
    private var signInListener: SignInListener?,
    private val cloudSaveCallback: CloudSaveCallback, activity: Activity
) : BaseActivityAction(activity) {
    private val TAG = "CloudSave"
    /**
     * Request code for the snapshot picker; onActivityResultAction never compares against it and
     * instead recognises the picker's result by its snapshot extras.
     */
    private val RC_SAVED_GAMES = 9009

    private val signInHelper = SignInHelper(activity)
    private var signInPopUp: SignInPopUp? = null
    /**
     * Overwritten by onActivityResultAction with the picked snapshot's unique name or a generated
     * one, and read by loadSnapshot, so it must be set before that call.
     */
    private var mCurrentSaveName = "snapshotTemp"
    /**
     * Held weakly so this object does not keep the activity alive; it stays null when the activity
     * was already finishing at construction, and then getActivity returns null and every guarded
     * method does nothing.
     */
    private var activityReference: WeakReference<Activity>? = null

    init {
        signInPopUp = SignInPopUp(signInListener, activity)
        if (!activity.isFinishing) {
            activityReference = WeakReference(activity)
        }
    }

    /**
     * Offline users get HAVE_TO_BE_ONLINE; online users already signed in go straight to the
     * listener's button handler, and only those not signed in see the pop-up.
     */
    fun showSignPopup() {
        getActivity()?.let {
            if (NetUtils.isOnline(it)) {
                if (isSignIn()) {
                    signInListener?.onSignInButtonClicked()
                } else {
                    signInPopUp!!.show()
                }
            } else {
                signInListener?.onSignInError(SignInError.HAVE_TO_BE_ONLINE)
            }
        }
    }

    fun show() {
        getActivity()?.let {
            if (NetUtils.isOnline(it)) {
                // The picker is opened only from the sign-in callback, so it receives the account
                // produced by that sign-in.
                signInHelper.signIn { account -> showSavedGamesUI(account) }
            } else {
                signInListener?.onSignInError(SignInError.HAVE_TO_BE_ONLINE)
            }
        }
    }

    internal fun showSavedGamesUI(signInAccount: GoogleSignInAccount?) {
        getActivity()?.let { activity ->
            if (signInHelper.hasDrivePermission()) {
                val snapshotsClient = Games.getSnapshotsClient(activity, signInAccount!!)
                // Arguments are the picker title, allowing the add button, allowing delete, and
                // showing at most 5 snapshots.
                val intentTask = snapshotsClient.getSelectSnapshotIntent(
                    "See My Saves", true, true, 5
                )
                intentTask.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // The picked snapshot, or the request for a new one, comes back through
                        // onActivityResultAction.
                        activity.startActivityForResult(task.result, RC_SAVED_GAMES)
                    } else {
                        signInListener?.onSignInError(SignInError.UNABLE_TO_CONNECT_CLOUD_SAVE)
                    }
                }
            } else {
                signInListener?.onSignInError(SignInError.UNABLE_TO_CONNECT_CLOUD_SAVE)
            }
        }
    }

    fun isSignIn(): Boolean {
        return signInHelper.isSignIn()
    }

    /**
     * A null intent is ignored entirely. The sign-in branch does not return, so the same intent is
     * then checked for snapshot extras. When both extras are present, the metadata branch wins and
     * nothing new is created.
     */
    override fun onActivityResultAction(requestCode: Int, resultCode: Int, intent: Intent?) {
        getActivity()?.let { activity ->
            if (intent == null) return

            if (requestCode == SignInHelper.RC_SIGN_IN) {
                val error = signInHelper.onActivityResult(requestCode, resultCode, intent)
                if (error != null) {
                    signInListener?.onSignInError(error)
                }
            }
            if (intent.hasExtra(Snapshots.EXTRA_SNAPSHOT_METADATA) ||
                intent.hasExtra(Snapshots.EXTRA_SNAPSHOT_NEW)
            ) {
                val hasSnapshotMetaData =
                    intent.hasExtra(Snapshots.EXTRA_SNAPSHOT_METADATA)
                val hasSnapshotNew =
                    intent.hasExtra(Snapshots.EXTRA_SNAPSHOT_NEW)
                val loadedGameData = LoadedGameData()

                if (hasSnapshotMetaData) {
                    val snapshotMetaData =
                        intent.getParcelableExtra<Parcelable>(Snapshots.EXTRA_SNAPSHOT_METADATA) as SnapshotMetadata

                    // Stored first because loadSnapshot opens whatever mCurrentSaveName holds.
                    mCurrentSaveName = snapshotMetaData.uniqueName
                    val task = loadSnapshot()
                    task?.addOnSuccessListener(activity) { snapshotData ->
                        if (activity != null) {
                            // A null result, from a failed read or no snapshot being obtained, is
                            // reported with this message while data stays null.
                            if (snapshotData == null) loadedGameData.messageToUser = "Error while reading Snapshot."
                            loadedGameData.data = snapshotData
                            cloudSaveCallback.afterLoadGame(loadedGameData.messageToUser, loadedGameData.data)
                        }
                    }
                } else if (hasSnapshotNew) {
                    // A random suffix, a non-negative integer of up to 281 bits written in base
                    // 13, makes repeated new saves unlikely to share a name.
                    mCurrentSaveName = "snapshotTemp-" + BigInteger(
                        281,
                        Random()
                    ).toString(13)

                    val signInAccount = GoogleSignIn.getLastSignedInAccount(activity)

                    val snapshotsClient = Games.getSnapshotsClient(activity, signInAccount!!)
                    val openTask =
                        snapshotsClient.open(mCurrentSaveName, true)
                    openTask.addOnCompleteListener(activity) { it ->
                        var snapshot: Snapshot? = null
                        if (!it.isSuccessful) {
                            signInListener?.onSignInError(SignInError.UNABLE_TO_CONNECT_CLOUD_SAVE)
                            return@addOnCompleteListener
                        }

                        // Conflicts are resolved before writing; with no conflict the returned
                        // task is already complete, so its result can be read at once.
                        val task = processSnapshotOpenResult(it.result!!, 0)
                        if (task != null) {
                            snapshot = task.result
                        }

                        val installTime = cloudSaveCallback.getInstallTime()
                        val date = Date(installTime)
                        val currentDate = Date()

                        // Milliseconds since install; drawTextToBitmap uses it only to pick the
                        // background colour.
                        val diff = currentDate.time - date.time

                        // If no snapshot was obtained, nothing is written and neither callback
                        // fires.
                        if (snapshot != null) {
                            writeSnapshot(
                                snapshot,
                                cloudSaveCallback.getDataToSave(),
                                drawTextToBitmap(
                                    activity,
                                    cloudSaveCallback.getGuessedRiddlesCount(),
                                    diff
                                ),
                                cloudSaveCallback.getDescritpion(), activity
                            ).addOnCompleteListener(activity) { commit ->
                                if (commit.isSuccessful) {
                                    cloudSaveCallback.afterSaveGame("Game saved")
                                } else {
                                    signInListener?.onSignInError(SignInError.UNABLE_TO_CONNECT_CLOUD_SAVE)
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * commitAndClose closes the snapshot, so the caller must not reuse it after this call; success
     * or failure is reported only through the returned task.
     */
    fun writeSnapshot(
        snapshot: Snapshot, data: ByteArray, coverImage: Bitmap?, desc: String, activity: Activity
    ): Task<SnapshotMetadata> {
        snapshot.getSnapshotContents().writeBytes(data);

        val metadataChangeBuilder = SnapshotMetadataChange.Builder()

        if (coverImage != null) {
            metadataChangeBuilder.setCoverImage(coverImage)
        }

        metadataChangeBuilder.setDescription(desc)

        val metadataChange = metadataChangeBuilder.build()

        val signInAccount = GoogleSignIn.getLastSignedInAccount(activity)

        val snapshotsClient = Games.getSnapshotsClient(activity, signInAccount!!)
        return snapshotsClient.commitAndClose(snapshot, metadataChange)
    }

    /**
     * Returns null when there is no activity or no signed-in account. Otherwise the task opens
     * mCurrentSaveName, creating it if missing, resolves any conflict, reads all bytes, then
     * discards and closes without committing; it yields null if the read throws or no snapshot was
     * obtained.
     */
    fun loadSnapshot(): Task<ByteArray?>? {
        getActivity()?.let { activity ->
            val signInAccount = GoogleSignIn.getLastSignedInAccount(activity)
            if (signInAccount != null) {

                val snapshotsClient = Games.getSnapshotsClient(activity, signInAccount)

                return snapshotsClient.open(
                    mCurrentSaveName, true,
                    3
                ).addOnFailureListener { exception: Exception? ->
                    Log.e(
                        TAG,
                        "Error while opening Snapshot.",
                        exception
                    )
                }.continueWith { task: Task<SnapshotsClient.DataOrConflict<Snapshot>> ->
                    val dataOrConflict = task.result

                    var snapshot: Snapshot? = null

                    val task = processSnapshotOpenResult(dataOrConflict!!, 0)
                    if (task != null) {
                        snapshot = task.result
                    }

                    var data: ByteArray? = null

                    if (snapshot != null) {
                        try {
                            data = snapshot.snapshotContents?.readFully()
                        } catch (e: IOException) {
                            Log.e(TAG, "Error while reading Snapshot.", e)
                        }
                        // Discarding releases the opened snapshot without changing the stored
                        // copy, and it runs even when the read failed.
                        snapshotsClient.discardAndClose(snapshot)
                    }
                    data
                }.addOnCompleteListener { task: Task<ByteArray?> ->
                }
            }
        }
        return null
    }

    private val MAX_SNAPSHOT_RESOLVE_RETRIES = 10

    /**
     * With no conflict it returns an already completed task holding the snapshot. With a conflict
     * it resolves with the chosen copy and recurses on the result, since resolving can report a
     * new conflict. retryCount goes 0, 1, …, 10, and the continuation at 10 throws, failing the
     * returned task. Returns null when there is no activity.
     */
    fun processSnapshotOpenResult(
        result: SnapshotsClient.DataOrConflict<Snapshot>,
        retryCount: Int
    ): Task<Snapshot>? {
        getActivity()?.let { activity ->
            if (!result.isConflict) {
                val taskCompletionSource = TaskCompletionSource<Snapshot>()
                taskCompletionSource.setResult(result.data)
                return taskCompletionSource.task
            }

            val conflict = result.conflict

            var snapshot: Snapshot? = conflict?.snapshot
            val conflictSnapshot: Snapshot? = conflict?.conflictingSnapshot

            if (snapshot != null && conflictSnapshot != null) {
                val snapshotMetadata = conflictSnapshot.metadata
                val conflictingSnapshotMetadata = snapshot.metadata

                // Compares snapshot's own timestamp against conflictSnapshot's and switches to
                // conflictSnapshot only when it is strictly newer, so ties keep conflict.snapshot.
                if (conflictingSnapshotMetadata
                        .lastModifiedTimestamp < snapshotMetadata.lastModifiedTimestamp
                ) {
                    snapshot = conflictSnapshot
                }
            }

            val signInAccount = GoogleSignIn.getLastSignedInAccount(activity)
            val snapshotsClient = Games.getSnapshotsClient(activity, signInAccount!!)
            return snapshotsClient
                .resolveConflict(conflict?.conflictId!!, snapshot!!)
                .continueWithTask { task: Task<SnapshotsClient.DataOrConflict<Snapshot>> ->
                    if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                        val resolveResult = task.result
                        return@continueWithTask processSnapshotOpenResult(
                            resolveResult!!,
                            retryCount + 1
                        )
                    } else {
                        throw Exception("Could not resolve snapshot conflicts")
                    }
                }
        }
        return null
    }

    /**
     * Builds the 465×278 cover: a solid background colour picked by installTimeMillis modulo the
     * palette size, with the count and a word for it centred in white. Example: count 7 and 25 ms
     * give "7 " plus the logos_more_than_4 string on palette index 1.
     */
    fun drawTextToBitmap(gContext: Context, guessedLogosCount: Int, installTimeMillis: Long): Bitmap {
        val gText = "" + guessedLogosCount + (getActivity()?.let { activity ->
        var logos = activity.getResources().getIdentifier("logos", "string", activity.getPackageName())
        // Counts above 4 use logos_more_than_4, exactly 1 uses logo, and all others, including 0,
        // keep logos; a missing resource has id 0 and leaves only the number.
        if (guessedLogosCount > 4) {
            logos =
                activity.getResources().getIdentifier("logos_more_than_4", "string",
                    activity.getPackageName()
                )
        } else if (guessedLogosCount == 1) {
            logos = activity.getResources().getIdentifier("logo", "string", activity.getPackageName())
        }
        if (logos > 0) {
            " " + activity.getString(logos)
        } else {
            ""
        }
    } ?: "")

        var image = Bitmap.createBitmap(465, 278, Bitmap.Config.ARGB_8888)

        val resources = gContext.resources
        // Text size scales with density while the bitmap stays fixed in pixels; at density 2.0 the
        // text is 38 px.
        val scale = resources.displayMetrics.density

        // The copy is requested as mutable so the Canvas can draw into it.
        val bitmapConfig = image.config
        // set default bitmap config if none
        val bitmap = image.copy(bitmapConfig ?: Bitmap.Config.ARGB_8888, true)

        val canvas = Canvas(bitmap)
        val gratulationsColors = getGratulationsColors()

        // Example: 30 ms gives 30 % 12 = 6, the seventh colour.
        canvas.drawColor(gratulationsColors[(installTimeMillis % gratulationsColors.size).toInt()])

        // new antialised Paint
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // text color - #FFFFFF
        paint.color = Color.parseColor("#FFFFFF")
        // text size in pixels
        paint.textSize =(19 * scale).toInt().toFloat()


        // draw text to the Canvas center
        val bounds: Rect = Rect()
        paint.getTextBounds(gText, 0, gText.length, bounds)
        // x centres the measured width, e.g. width 100 gives (465 - 100) / 2 = 182; y places the
        // baseline half the text height below the middle, so the text sits roughly centred.
        val x: Int = (bitmap.width - bounds.width()) / 2
        val y: Int = (bitmap.height + bounds.height()) / 2

        canvas.drawText(gText, x.toFloat(), y.toFloat(), paint)

        image = bitmap
        return image
    }

    /**
     * Opaque ARGB colours; drawTextToBitmap takes its index modulo this array's size.
     */
    protected fun getGratulationsColors(): IntArray {
        return intArrayOf(
            0xFFFF3D7F.toInt(),
            0xFF87CC15.toInt(),
            0xFF21CFED.toInt(),
            0xFFF4CB1A.toInt(),
            0xFFFF9307.toInt(),
            0xFFDC3972.toInt(),
            0xFF2E99F9.toInt(),
            0xFFA777EB.toInt(),
            0xFF09C6B8.toInt(),
            0xFF15D57A.toInt(),
            0xFF1873C0.toInt(),
            0xFFF71939.toInt()
        )

    }

    /**
     * Does nothing once the activity is gone.
     */
    public fun hideSignInPopUp() {
        getActivity()?.let {
            signInPopUp?.hide()
        }
    }

    /**
     * The lifecycle hooks are left empty; this class acts only through explicit calls and
     * onActivityResultAction, and onBackPressedAction always returns false.
     */
    public override fun onCreateAction() {}

    public override fun onStartAction() {}

    public override fun onResumeAction() {}

    public override fun onBackPressedAction(): Boolean {
        return false
    }

    public override fun onPauseAction() {}

    public override fun onStopAction() {}

    public override fun onDestroyAction() {}

    /**
     * False when the activity is gone or the pop-up returns null.
     */
    fun isPopUpShow(): Boolean {
        return getActivity()?.let {
            signInPopUp?.isPopUpShow()
        } ?: false
    }

    /**
     * Pairs the loaded bytes with an optional user message before both are passed to
     * afterLoadGame.
     */
    inner class LoadedGameData {
        var data: ByteArray? = null
        var messageToUser: String? = null
    }


    /**
     * Every guarded action goes through this, so all of them stop once the activity is collected.
     */
    override fun getActivity(): Activity?{
        return activityReference?.get()
    }
}
