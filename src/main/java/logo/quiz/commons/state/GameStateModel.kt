/*
 * Holds the player's hint balance in default shared preferences and an ads-off flag in a separate
 * private preferences file. Hint changes are also announced on two shared flows, through
 * coroutines launched on the given scope. On first construction, when no count is stored, the
 * balance is seeded from the hintsOnStart integer resource. incrementHints and decrementHints are
 * synchronized read-modify-write steps, so concurrent calls on one instance do not lose updates.
 */
package logo.quiz.commons.state

import android.app.Application
import android.content.Context
import android.preference.PreferenceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import logo.quiz.commons.R

class GameStateModel(application: Application, private val scope: CoroutineScope) {

    private val preferences = PreferenceManager.getDefaultSharedPreferences(application)
    private val adsOffPreferences =
        application.getSharedPreferences(ADS_OFF_PREFERENCES_FILE_KEY, Context.MODE_PRIVATE)
    private val hintsOnStart = application.resources.getInteger(R.integer.hintsOnStart)

    /**
     * replay is 0, so a value emitted while nobody collects is lost and late collectors see only
     * later changes. Up to 16 values buffer before emit suspends.
     */
    private val newHintsCount = MutableSharedFlow<Int>(extraBufferCapacity = 16)
    private val usedHintsCount = MutableSharedFlow<Int>(extraBufferCapacity = 16)
    val newHintsCountFlow: Flow<Int> = newHintsCount
    val usedHintsCountFlow: Flow<Int> = usedHintsCount

    init {
        // Checks for the key rather than the value, so a stored 0 is kept.
        if (!preferences.contains(ALL_HINTS)) resetHintsCount(hintsOnStart)
    }

    @Synchronized
    fun incrementHints(hintsCount: Int, disableMessage: Boolean = false): Int {
        // Stored 5 and incrementHints(3) saves 8, returns 8 and emits 3 unless disableMessage is
        // true.
        val allHints = getAllHintsCount() + hintsCount
        resetHintsCount(allHints)
        if (!disableMessage) emitMessageNewHints(hintsCount)
        return allHints
    }

    @Synchronized
    fun decrementHints(hintsCount: Int): Int {
        // The balance has no floor: stored 1 and decrementHints(2) saves and returns -1.
        val allHints = getAllHintsCount() - hintsCount
        resetHintsCount(allHints)
        // The emit runs in a launched coroutine, so collectors may get it after this method has
        // returned.
        scope.launch { usedHintsCount.emit(hintsCount) }
        return allHints
    }

    fun emitMessageNewHints(hintsCount: Int) {
        scope.launch { newHintsCount.emit(hintsCount) }
    }

    /**
     * Falls back to hintsOnStart when nothing is stored yet.
     */
    fun getAllHintsCount(): Int = preferences.getInt(ALL_HINTS, hintsOnStart)

    fun resetHintsCount(count: Int) {
        // apply() updates the in-memory preferences at once and writes to disk later, so an
        // immediate getAllHintsCount() already sees the new count.
        preferences.edit().putInt(ALL_HINTS, count).apply()
    }

    fun areAdsOff(): Boolean = adsOffPreferences.getBoolean(ADS_OFF, false)

    /**
     * Only sets the flag to true; this class has no call that clears it.
     */
    fun turnAdsOff() {
        adsOffPreferences.edit().putBoolean(ADS_OFF, true).apply()
    }

    companion object {
        private const val ALL_HINTS = "allHints"
        private const val ADS_OFF_PREFERENCES_FILE_KEY = "ADS_OFF_PREFERENCES_FILE_KEY"
        private const val ADS_OFF = "ADS_OFF"
    }
}
