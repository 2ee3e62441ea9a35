/*
 * Reads the device's active SIM subscriptions into ActiveSubscription values with MCC, MNC,
 * roaming flag and carrier name. SafeCaller fetches the subscription service and runs
 * SubscriptionListFetcher on it, then each SubscriptionInfo is mapped field by field.
 */
package com.yandex.metrica.impl.subscription

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.util.Log
import com.yandex.metrica.DoNotInline

@TargetApi(Build.VERSION_CODES.M)
@DoNotInline
object SubscriptionInfoReader {

    // From API 29 on, MCC and MNC are read through a separate accessor.
    @JvmStatic
    fun getActiveSubscriptions(context: Context): List<ActiveSubscription> {
        // SafeCaller yields null when the service is absent, is not a SubscriptionManager, or the
        // fetch throws; the elvis below turns that into an empty list.
        val subscriptionInfoList: List<SubscriptionInfo>? = SafeCaller.call(
            SubscriptionListFetcher,
            context,
            Context.TELEPHONY_SUBSCRIPTION_SERVICE,
            "getting active subcription info list",
            SubscriptionManager::class.java.simpleName
        )

        return subscriptionInfoList?.map {
            ActiveSubscription(
                mcc = if (SafeCaller.isApiLevelAtLeast(Build.VERSION_CODES.Q))
                    SubscriptionInfoAccessor.getMcc(it)
                else it.mcc,
                mnc = if (SafeCaller.isApiLevelAtLeast(Build.VERSION_CODES.Q))
                    SubscriptionInfoAccessor.getMnc(it)
                else it.mnc,
                dataRoaming = it.dataRoaming == SubscriptionManager.DATA_ROAMING_ENABLE,
                carrierName = it.carrierName?.toString()
            )
        } ?: emptyList()
    }
}

data class ActiveSubscription(val mcc: Int?, val mnc: Int?, val dataRoaming: Boolean, val carrierName: String?)

/**
 * Delegates invocation to the getActiveSubscriptionInfoList method reference, so the object itself
 * is the fetcher function.
 */
object SubscriptionListFetcher : (SubscriptionManager) -> List<SubscriptionInfo>? by SubscriptionManager::getActiveSubscriptionInfoList

@TargetApi(Build.VERSION_CODES.Q)
object SubscriptionInfoAccessor {
    /**
     * A null or non-numeric code gives null; leading zeros are lost, so "001" becomes 1.
     */
    fun getMcc(info: SubscriptionInfo) = info.mccString?.toIntOrNull()
    fun getMnc(info: SubscriptionInfo) = info.mncString?.toIntOrNull()
}

object SafeCaller {
    /**
     * S is reified so the as? cast can check the service's real type; a wrong type skips the
     * fetcher.
     */
    inline fun <reified S, T> call(fetcher: (S) -> T, context: Context, serviceName: String, description: String, serviceClassName: String): T? = try {
        (context.getSystemService(serviceName) as? S)?.let(fetcher)
    } catch (e: Throwable) {
        // Any Throwable is logged under the service class name and swallowed.
        Log.w(serviceClassName, description, e)
        null
    }

    fun isApiLevelAtLeast(apiLevel: Int) = Build.VERSION.SDK_INT >= apiLevel
}
