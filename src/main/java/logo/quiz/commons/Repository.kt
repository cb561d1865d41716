/*
 * Forwards hint, ad-off and purchase calls to a billing data source and a game state model, and
 * starts the collectors that react to their flows. Construction launches six coroutines in the
 * supplied scope: new purchases, consumed purchases, game messages, ads to show, and new and used
 * hint counts. Each collector is built from this repository. The four handler properties are vars
 * with default closures, so callers can reassign them at any time.
 */
package logo.quiz.commons

import android.app.Activity
import android.util.Log
import androidx.lifecycle.LifecycleObserver
import com.veldazo.bubble.adserwer.tools.ads.AdTypes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import logo.quiz.commons.billing.BillingDataSource
import logo.quiz.commons.state.GameStateModel

class Repository(
    private val billingDataSource: BillingDataSource,
    internal val gameStateModel: GameStateModel,
    private val defaultScope: CoroutineScope
) {

    /**
     * No replay and no extra buffer, so a value emitted while no collector is subscribed is
     * dropped, and emit otherwise suspends until every subscriber takes it.
     */
    internal val gameMessages = MutableSharedFlow<Int>()
    private val gameAdsToShow = MutableSharedFlow<AdTypes>()

    var messagesHandler: (Int) -> Unit = RepositoryMessagesHandlerClosure
    var adsToShowHandler: (AdTypes) -> Unit = RepositoryAdsToShowHandlerClosure
    var newHintsAppeared: (Int) -> Unit = RepositoryNewHintsAppearedClosure
    var usedHintsAppeared: (Int) -> Unit = RepositoryUsedHintsAppearedClosure


    /////hints/////
    @JvmOverloads
    fun incrementHints(hintsCount: Int, disableMessage: Boolean = false) : Int {
        return gameStateModel.incrementHints(hintsCount, disableMessage)
    }
    fun decrementHints(hintsCount: Int) : Int {
        return gameStateModel.decrementHints(hintsCount)
    }
    fun emitMessageNewHints(hintsCount: Int) {
        gameStateModel.emitMessageNewHints(hintsCount)
    }
    fun getAllHintsCount() : Int {
        return gameStateModel.getAllHintsCount()
    }
    ////////


    //////ads//////
    fun areAdsOff() : Boolean {
        return gameStateModel.areAdsOff()
    }
    fun turnAdsOff() {
        return gameStateModel.turnAdsOff()
    }
    /////////


    fun resetHintsCount(count: Int) {
        gameStateModel.resetHintsCount(count)
    }


    /**
     * Each collector is a separate launch in defaultScope, so none blocks the constructor and all
     * are cancelled with that scope.
     */
    init {
        postMessagesFromBillingFlow()
        defaultScope.launch {
            billingDataSource.consumedPurchases.collect(ConsumedPurchasesCollector(this@Repository))
        }

        defaultScope.launch {
            gameMessages.collect(RepositoryMessagesCollector(this@Repository))
        }

        defaultScope.launch {
            gameAdsToShow.collect(RepositoryAdsToShowCollector(this@Repository))
        }

        defaultScope.launch {
            gameStateModel.newHintsCountFlow.collect(RepositoryNewHintsCollector(this@Repository))
        }

        defaultScope.launch {
            gameStateModel.usedHintsCountFlow.collect(RepositoryUsedHintsCollector(this@Repository))
        }
    }

    private fun postMessagesFromBillingFlow() {
        defaultScope.launch {
            try {
                billingDataSource.newPurchases.collect(RepositoryBillingMessagesCollector(this@Repository))
            } catch (e: Throwable) {
                // Collection ends on failure or cancellation; only the exit is logged
            }
            // Reached whether the flow completes, throws or is cancelled, since the catch covers
            // every Throwable.
            Log.d(TAG, "Collection complete")
            Log.d(TAG, "Collection Coroutine Scope Exited")
        }
    }

    fun buySku(activity: Activity, sku: String) {
        billingDataSource.launchBillingFlow(activity, sku)
    }

    fun isPurchased(sku: String): Flow<Boolean> {
        return billingDataSource.isPurchased(sku)
    }

    fun canPurchase(sku: String): Flow<Boolean> {
        return billingDataSource.canPurchase(sku)
    }

    suspend fun refreshPurchases() {
        billingDataSource.refreshPurchases()
    }

    /**
     * Returns the billing source itself, so a lifecycle it is attached to drives the same instance
     * this repository uses.
     */
    fun getBillingLifecycleObserver(): LifecycleObserver {
        return billingDataSource
    }

    fun getSkuTitle(sku: String) : Flow<String> {
        return billingDataSource.getSkuTitle(sku)
    }

    fun getSkuPrice(sku: String) : Flow<String> {
        return billingDataSource.getSkuPrice(sku)
    }

    fun getSkuDescription(sku: String) : Flow<String> {
        return billingDataSource.getSkuDescription(sku)
    }


    ///game messages///
    suspend fun sendMessage(stringId: Int) {
        // Suspends the caller until subscribers take the value, unlike sendAdToShow, which emits
        // from a new coroutine and returns at once.
        gameMessages.emit(stringId)
    }


    fun sendAdToShow(adType: AdTypes = AdTypes.INTERSTITIAL_AD) {
        defaultScope.launch {
            gameAdsToShow.emit(adType)
        }
    }
    ///////


    fun getBillingFlowInProcess() : Flow<Boolean> {
        return billingDataSource.billingFlowInProcess
    }



    fun debugConsumeAdsOff() {
        // Uses its own main-dispatcher scope rather than defaultScope, so cancelling defaultScope
        // does not stop it.
        CoroutineScope(Dispatchers.Main).launch {
            billingDataSource.consumeInappPurchase(SKU_ADS_OFF)
        }
    }



    companion object {
        const val SKU_ADS_OFF = "ads_off"

        /**
         * Five SKUs, and AUTO_CONSUME_SKUS below is this list minus SKU_ADS_OFF.
         */
        val INAPP_SKUS = arrayOf("ads_off", "hints_1", "hints_2", "hints_3", "hints_4")

        val AUTO_CONSUME_SKUS = arrayOf("hints_1", "hints_2", "hints_3", "hints_4")

        /**
         * simpleName is nullable, so TAG is a String? and here holds "Repository".
         */
        val TAG = Repository::class.simpleName
    }
}
