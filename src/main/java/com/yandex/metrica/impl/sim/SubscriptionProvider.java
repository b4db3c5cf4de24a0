/*
 * Turns the device's active SIM subscriptions into SimSubscription values holding MCC, MNC,
 * data-roaming flag and carrier name. The raw list is fetched through SafeCaller with
 * SubscriptionManagerLookup, and a null result gives an empty list.
 */
package com.yandex.metrica.impl.sim;

import android.annotation.TargetApi;
import android.content.Context;
import android.telephony.SubscriptionInfo;

import com.yandex.metrica.DoNotInline;

import java.util.ArrayList;
import java.util.List;

@TargetApi(23)
@DoNotInline
public final class SubscriptionProvider {

    public final static SubscriptionProvider INSTANCE = new SubscriptionProvider();

    private SubscriptionProvider() {
    }

    public static final List<SimSubscription> getActiveSubscriptions(Context context) {
        List<SimSubscription> arrayList;
        // The result is an untyped List, so each element is cast to SubscriptionInfo in the loop.
        List receiver = (List) SafeCaller.call(SubscriptionManagerLookup.INSTANCE, context, "telephony_subscription_service", "getting active subcription info list", "SubscriptionManager");
        if (receiver != null) {
            int capacity = ListUtils.INSTANCE.capacityFor(receiver, 10);
            arrayList = new ArrayList(capacity);
            for (Object info : receiver) {
                CharSequence carrierName = ((SubscriptionInfo) info).getCarrierName();
                // From SDK 29, MCC and MNC come from SubscriptionInfoCompat; below that, the int
                // getters are boxed. Roaming is true only when getDataRoaming returns 1, and a
                // null carrier name stays null.
                arrayList.add(new SimSubscription(SafeCaller.isSdkAtLeast(29) ? SubscriptionInfoCompat.getMcc((SubscriptionInfo) info) : Integer.valueOf(((SubscriptionInfo) info).getMcc()), SafeCaller.isSdkAtLeast(29) ? SubscriptionInfoCompat.getMnc((SubscriptionInfo) info) : Integer.valueOf(((SubscriptionInfo) info).getMnc()), ((SubscriptionInfo) info).getDataRoaming() == 1, carrierName != null ? carrierName.toString() : null));
            }
        } else {
            arrayList = ListUtils.INSTANCE.emptyList();
        }
        return arrayList;
    }
}
