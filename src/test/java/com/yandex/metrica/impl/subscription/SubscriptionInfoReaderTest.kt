/*
 * Checks under Robolectric that SubscriptionInfoReader turns the shadowed SubscriptionManager's
 * active subscriptions into ActiveSubscription values.
 */
package com.yandex.metrica.impl.subscription

import android.telephony.SubscriptionManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

@RunWith(RobolectricTestRunner::class)
class SubscriptionInfoReaderTest {
    @Test
    fun readsActiveSubscriptions() {
        val context = RuntimeEnvironment.getApplication()
        // Seeds the shadow with exactly one active subscription, so a one-element list is
        // expected.
        shadowOf(context.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            SubscriptionInfoBuilder.newBuilder().setMcc("250").setMnc("01").setDataRoaming(1)
                .setCarrierName("Carrier").buildSubscriptionInfo()
        )
        // The expected value has string MCC "250" as 250, MNC "01" as 1, and roaming flag 1 as
        // true.
        assertEquals(listOf(ActiveSubscription(250, 1, true, "Carrier")), SubscriptionInfoReader.getActiveSubscriptions(context))
    }
}
