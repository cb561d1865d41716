/*
 * Wraps the Play Billing client as a single shared instance that publishes purchase state and
 * product details as coroutine flows. Construction creates one state flow and one details flow for
 * each known SKU and then starts the connection. A successful setup queries details and refreshes
 * purchases. A failed setup or a disconnect schedules a reconnect whose delay doubles each time.
 * Purchases from queries and from the purchase listener go through processPurchaseList, which
 * updates SKU state and then consumes or acknowledges each completed purchase. The callbacks of
 * those calls emit on the consumed and new-purchase flows.
 */
package logo.quiz.commons.billing

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Four hours in milliseconds (1000 * 60 * 60 * 4 = 14,400,000). resume re-queries SKU details only
 * after this much time has passed since the last successful details response.
 */
private const val SKU_DETAILS_REQUERY_TIME = 1000 * 60 * 60 * 4L

// RECONNECT_TIMER_START_MILLISECONDS and RECONNECT_TIMER_MAX_TIME_MILLISECONDS define our
// parameters for the delay until the next connection attempt.


private const val RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L
/**
 * Caps the reconnect delay at 900,000 ms. Starting from 1 s, the delay doubles through 1, 2, 4 …
 * 512 s, and the next doubling to 1024 s is clamped to 900 s.
 */
private const val RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15L * 60L * 1000L

/**
 * The constructor is private, so instances come only from getInstance.
 */
class BillingDataSource private constructor(
    application: Application,
    private val defaultScope: CoroutineScope,
    private val knownInappSKUs: Array<String>,
    private val knownSubscriptionSKUs: Array<String>?,
    private val autoConsumeSKUs: Array<String>
) : LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * PURCHASED means paid but not yet acknowledged. isPurchased reports true only for
     * PURCHASED_AND_ACKNOWLEDGED, and canPurchase requires UNPURCHASED.
     */
    private enum class SkuState { UNPURCHASED, PENDING, PURCHASED, PURCHASED_AND_ACKNOWLEDGED }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds a key for every known in-app and subscription SKU, filled once in init. A missing key
     * is how a SKU is recognised as unknown.
     */
    private val skuStateMap = HashMap<String, MutableStateFlow<SkuState>>()
    private val skuDetailsMap = HashMap<String, MutableStateFlow<SkuDetails?>>()
    /**
     * The extra buffer lets tryEmit from billing callbacks succeed without suspending while up to
     * 8 lists wait for slow collectors. With no collector, the list is dropped.
     */
    private val purchaseConsumedFlow = MutableSharedFlow<List<String>>(extraBufferCapacity = 8)
    private val newPurchaseFlow = MutableSharedFlow<List<String>>(extraBufferCapacity = 8)
    /**
     * Set after a successful launchBillingFlow and cleared in onPurchasesUpdated. While it is set,
     * resume skips its purchase refresh.
     */
    private val billingFlowInProcessFlow = MutableStateFlow(false)
    private val billingClient: BillingClient
    private var billingSetupComplete = false
    private var reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS
    /**
     * Starts at minus the requery interval, so the first check in resume already exceeds the
     * interval and details are fetched.
     */
    private var skuDetailsResponseTime = -SKU_DETAILS_REQUERY_TIME

    val consumedPurchases: Flow<List<String>> = purchaseConsumedFlow
    val newPurchases: Flow<List<String>> = newPurchaseFlow
    val billingFlowInProcess: Flow<Boolean> = billingFlowInProcessFlow

    /**
     * The maps must be filled before the connection starts, because callbacks look SKUs up in
     * them.
     */
    init {
        (knownInappSKUs + (knownSubscriptionSKUs ?: emptyArray())).forEach {
            skuStateMap[it] = MutableStateFlow(SkuState.UNPURCHASED)
            skuDetailsMap[it] = MutableStateFlow(null)
        }
        // With pending purchases enabled, purchases can arrive in the PENDING state, which maps to
        // SkuState.PENDING.
        billingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build()
        billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d(TAG, "onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Resets the backoff so a later disconnect starts again at one second.
            reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS
            billingSetupComplete = true
            querySkuDetailsAsync()
            defaultScope.launch { refreshPurchases() }
        } else {
            retryBillingServiceConnectionWithExponentialBackoff()
        }
    }

    override fun onBillingServiceDisconnected() {
        billingSetupComplete = false
        retryBillingServiceConnectionWithExponentialBackoff()
    }

    /**
     * Posts the reconnect using the current delay, then doubles the delay for the next failure.
     */
    private fun retryBillingServiceConnectionWithExponentialBackoff() {
        handler.postDelayed({ billingClient.startConnection(this) }, reconnectMilliseconds)
        reconnectMilliseconds = minOf(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS)
    }

    private fun querySkuDetailsAsync() {
        querySkuDetailsAsync(BillingClient.SkuType.INAPP, knownInappSKUs)
        querySkuDetailsAsync(BillingClient.SkuType.SUBS, knownSubscriptionSKUs)
    }

    private fun querySkuDetailsAsync(skuType: String, skus: Array<String>?) {
        // Skips the request when no SKUs of this type are configured, such as a null subscription
        // list.
        if (skus.isNullOrEmpty()) return
        val params = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(skus.toList()).build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                skuDetailsResponseTime = SystemClock.elapsedRealtime()
                // Details for SKUs outside the map are ignored. Each update re-emits on that SKU's
                // flow, which drives canPurchase and the title, price and description flows.
                skuDetailsList?.forEach { skuDetailsMap[it.sku]?.value = it }
            } else {
                Log.e(TAG, "onSkuDetailsResponse: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        if (!billingSetupComplete) return
        // For example, with the last response at 10,000 ms, details are re-queried on a resume
        // after 14,410,000 ms.
        if (SystemClock.elapsedRealtime() - skuDetailsResponseTime > SKU_DETAILS_REQUERY_TIME) {
            querySkuDetailsAsync()
        }
        // Skipped during a purchase flow because onPurchasesUpdated will deliver that result.
        if (!billingFlowInProcessFlow.value) {
            defaultScope.launch { refreshPurchases() }
        }
    }

    /**
     * Runs the in-app query and then the subscription query in sequence. A failed query yields
     * null and leaves the states of that type unchanged.
     */
    suspend fun refreshPurchases() {
        queryPurchases(BillingClient.SkuType.INAPP)?.let { processPurchaseList(it, knownInappSKUs) }
        if (!knownSubscriptionSKUs.isNullOrEmpty()) {
            queryPurchases(BillingClient.SkuType.SUBS)?.let { processPurchaseList(it, knownSubscriptionSKUs) }
        }
    }

    /**
     * Turns the callback into a suspend result, resuming with the list on OK and with null
     * otherwise.
     */
    private suspend fun queryPurchases(skuType: String): List<Purchase>? = suspendCoroutine { continuation ->
        billingClient.queryPurchasesAsync(skuType) { billingResult, purchases ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Log.e(TAG, "queryPurchases: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
            continuation.resume(if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) purchases else null)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Passes null for skusToUpdate, so SKUs absent from this update keep their current
            // state.
            processPurchaseList(purchases, null)
        } else {
            Log.d(TAG, "onPurchasesUpdated: ${billingResult.responseCode} ${billingResult.debugMessage}")
        }
        // Cleared on every outcome, including cancellation and errors.
        billingFlowInProcessFlow.value = false
    }

    /**
     * When skusToUpdate is given, the list is treated as complete for those SKUs, and any SKU
     * without a purchase in it is reset.
     */
    private fun processPurchaseList(purchases: List<Purchase>, skusToUpdate: Array<String>?) {
        val updatedSkus = HashSet<String>()
        for (purchase in purchases) {
            // If any SKU in a purchase is unmapped, the whole purchase is skipped, so none of its
            // SKUs are updated, consumed or acknowledged.
            if (purchase.skus.any { skuStateMap[it] == null }) {
                Log.e(TAG, "Unknown SKU in purchase: ${purchase.skus}")
                continue
            }
            updatedSkus.addAll(purchase.skus)
            setSkuStateFromPurchase(purchase)
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                // A purchase is consumed only when every one of its SKUs is auto-consumable. A
                // purchase with mixed SKUs is acknowledged instead if it is not yet acknowledged.
                if (purchase.skus.all { it in autoConsumeSKUs }) {
                    consumePurchase(purchase)
                } else if (!purchase.isAcknowledged) {
                    acknowledgePurchase(purchase)
                }
            }
        }
        // For example, with known SKUs [a, b] and a query that returns only a purchase of a, b is
        // set to UNPURCHASED.
        skusToUpdate?.filter { it !in updatedSkus }?.forEach { skuStateMap[it]?.value = SkuState.UNPURCHASED }
    }

    private fun setSkuStateFromPurchase(purchase: Purchase) {
        // Any state other than pending or purchased maps to UNPURCHASED.
        val state = when (purchase.purchaseState) {
            Purchase.PurchaseState.PENDING -> SkuState.PENDING
            Purchase.PurchaseState.PURCHASED ->
                if (purchase.isAcknowledged) SkuState.PURCHASED_AND_ACKNOWLEDGED else SkuState.PURCHASED
            else -> SkuState.UNPURCHASED
        }
        purchase.skus.forEach { skuStateMap[it]?.value = state }
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.acknowledgePurchase(params) { billingResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                purchase.skus.forEach { skuStateMap[it]?.value = SkuState.PURCHASED_AND_ACKNOWLEDGED }
                // Emits only after a successful acknowledgement, so an already acknowledged
                // purchase found by a refresh is not announced again.
                newPurchaseFlow.tryEmit(purchase.skus)
            } else {
                Log.e(TAG, "acknowledgePurchase: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
        }
    }

    private fun consumePurchase(purchase: Purchase) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.consumeAsync(params) { billingResult, _ ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Consumed SKUs return to UNPURCHASED, so canPurchase can turn true again.
                purchase.skus.forEach { skuStateMap[it]?.value = SkuState.UNPURCHASED }
                purchaseConsumedFlow.tryEmit(purchase.skus)
            } else {
                Log.e(TAG, "consumePurchase: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
        }
    }

    /**
     * Consumes the first current in-app purchase that contains the SKU, whether or not that SKU is
     * in autoConsumeSKUs.
     */
    suspend fun consumeInappPurchase(sku: String) {
        val purchase = queryPurchases(BillingClient.SkuType.INAPP)?.firstOrNull { sku in it.skus }
        if (purchase != null) consumePurchase(purchase) else Log.e(TAG, "No purchase to consume for $sku")
    }

    fun launchBillingFlow(activity: Activity, sku: String) {
        // Details exist only after a successful details query. Before that, the call logs an error
        // and returns.
        val skuDetails = skuDetailsMap[sku]?.value
        if (skuDetails == null) {
            Log.e(TAG, "No SkuDetails for $sku")
            return
        }
        val billingResult = billingClient.launchBillingFlow(
            activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        )
        // OK means the purchase screen was shown. The outcome arrives later through
        // onPurchasesUpdated.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            billingFlowInProcessFlow.value = true
        } else {
            Log.e(TAG, "launchBillingFlow: ${billingResult.responseCode} ${billingResult.debugMessage}")
        }
    }

    /**
     * getValue throws NoSuchElementException for a SKU not given at construction, and so do the
     * other lookup methods.
     */
    fun isPurchased(sku: String): Flow<Boolean> =
        skuStateMap.getValue(sku).map { it == SkuState.PURCHASED_AND_ACKNOWLEDGED }

    /**
     * True only when details have loaded and the SKU is UNPURCHASED, so PENDING or PURCHASED
     * blocks a purchase.
     */
    fun canPurchase(sku: String): Flow<Boolean> =
        skuDetailsMap.getValue(sku).combine(skuStateMap.getValue(sku)) { details, state ->
            details != null && state == SkuState.UNPURCHASED
        }

    /**
     * mapNotNull suppresses the initial null, so collectors see nothing until details arrive.
     */
    fun getSkuTitle(sku: String): Flow<String> = skuDetailsMap.getValue(sku).mapNotNull { it?.title }

    fun getSkuPrice(sku: String): Flow<String> = skuDetailsMap.getValue(sku).mapNotNull { it?.price }

    fun getSkuDescription(sku: String): Flow<String> = skuDetailsMap.getValue(sku).mapNotNull { it?.description }

    companion object {
        private const val TAG = "BillingDataSource"

        /**
         * Marked volatile so that a write made inside the lock is visible on the unsynchronized
         * fast path.
         */
        @Volatile
        private var sInstance: BillingDataSource? = null

        /**
         * Uses double-checked locking. Once an instance exists, the arguments of later calls are
         * ignored.
         */
        fun getInstance(
            application: Application,
            defaultScope: CoroutineScope,
            knownInappSKUs: Array<String>,
            knownSubscriptionSKUs: Array<String>?,
            autoConsumeSKUs: Array<String>
        ): BillingDataSource = sInstance ?: synchronized(this) {
            sInstance ?: BillingDataSource(
                application, defaultScope, knownInappSKUs, knownSubscriptionSKUs, autoConsumeSKUs
            ).also { sInstance = it }
        }
    }
}
