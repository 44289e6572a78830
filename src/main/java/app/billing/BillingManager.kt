/*
 * Wraps the Play Billing client to track whether one in-app item has been bought and to start
 * purchases of it. Building the manager connects at once. A successful setup and every purchase
 * update both run queryPurchases, which rewrites the full-version flag in SettingsStore, reports
 * matching purchases to the optional listener and acknowledges purchases. loadSkuDetails fetches
 * details for a SKU and passes the first one to launchPurchaseFlow, or reports an error when
 * nothing comes back.
 */
package app.billing

import android.app.Activity
import android.content.Context
import app.settings.SettingsStore
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.zenvalor.yes_or_no.R

class BillingManager(context: Context, private val preferences: SettingsStore, private val listener: PurchaseListener?) : PurchasesUpdatedListener {

    /**
     * Assigned only in connect, which the init block calls, so every other method relies on
     * construction having finished.
     */
    private lateinit var billingClient: BillingClient

    init {
        connect(context)
    }

    /**
     * Creates the billing client and starts the connection to it
     */
    private fun connect(context: Context) {
        // Registering this as listener routes purchase updates to onPurchasesUpdated, and pending
        // purchases are allowed through to queryPurchases.
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // On any other response code no query runs, so the stored flag keeps its previous
                // value.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    queryPurchases()
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        // Pending or already acknowledged purchases are skipped, so repeated queries do not
        // acknowledge the same purchase again.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
            !purchase.isAcknowledged
        ) {
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
            billingClient.acknowledgePurchase(
                acknowledgePurchaseParams.build()
            ) { }
        }

    }

    /**
     * Checks whether the first SKU of any of the purchases is the given SKU
     */
    private fun hasPurchase(purchases: List<Purchase>?, sku: String): Boolean {
        if(purchases == null) {
            return false
        }
        // Only the first SKU of each purchase is compared, so a purchase listing ITEM_ID in second
        // place does not count.
        for (p in purchases) {
            if (p.skus.first() == sku) {
                return true
            }
        }
        return false
    }

    /**
     * Queries the purchase history with the given value as type; the result is ignored
     */
    private fun consumePurchase(sku: String) {
        billingClient.queryPurchaseHistoryAsync(sku) { result, purchaseHistory ->
        }
    }

    private fun queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP
        ) { result, purchases ->
            if (!hasPurchase(purchases, ITEM_ID)) {
                // Clears the flag up front when no purchase matches, since the loop below only
                // touches ITEM_ID purchases.
                preferences.isFullVersion = false
            }
            for (purchase: Purchase in purchases) {
                if (purchase.skus.first() == ITEM_ID) {
                    // Both completed and pending purchases unlock the full version, but only if
                    // the order id starts with "GPA", ignoring case. For example, a PURCHASED
                    // order "gpa.123" sets true, while a PURCHASED order "X.1" sets false. When
                    // several purchases match, the last one in the list decides the flag.
                    if ((purchase.purchaseState == Purchase.PurchaseState.PURCHASED || purchase.purchaseState == Purchase.PurchaseState.PENDING) &&
                        purchase.orderId.startsWith("GPA", true)
                    ) {

                        preferences.isFullVersion = true
                        listener?.onPurchaseResult(true, purchase)
                        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                            consumePurchase(purchase.skus.first())
                        }
                    } else {
                        preferences.isFullVersion = false
                        listener?.onPurchaseResult(false, purchase)
                    }
                }
                // Runs for every returned purchase, not only those for ITEM_ID.
                acknowledgePurchase(purchase)
            }
        }
    }

    override fun onPurchasesUpdated(
        result: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // The update's result and list are ignored, and state is rebuilt from a fresh full query.
        queryPurchases()
    }

    fun launchPurchaseFlow(activity: Activity, skuDetails: SkuDetails) {
        val flowParams =
            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        billingClient.launchBillingFlow(activity, flowParams)
    }


    /**
     * Requests details for this single in-app SKU, so the one entry used below is the only one
     * expected.
     */
    fun loadSkuDetails(activity: Activity, sku: String) {
        val skuList = ArrayList<String>()
        skuList.add(sku)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        billingClient.querySkuDetailsAsync(params.build()
        ) { result, skuDetailsList ->
            if(skuDetailsList.isNullOrEmpty()) {
                // Reports a string resource id instead of launching, which happens when the SKU is
                // unknown or the query failed.
                listener?.onPurchaseError(R.string.unable_to_load_details)
                return@querySkuDetailsAsync
            }
            launchPurchaseFlow(activity, skuDetailsList[0])
        }
    }

    companion object Helper {
        private const val ITEM_ID = "com.yes_or_no.premium"
    }

    /**
     * Callbacks may arrive on the billing callback thread, and either method may be called several
     * times per query.
     */
    interface PurchaseListener {
        fun onPurchaseResult(success: Boolean, purchases: Purchase)

        fun onPurchaseError(code: Int)
    }
}
