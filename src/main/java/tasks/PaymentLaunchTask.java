/*
 * A Runnable around the bridge's launchPayment: the activity and authority are captured now, and
 * the launch runs later on whichever thread executes it.
 */
package tasks;

import android.app.Activity;

import com.alvato.chikoo.payment.ZalrodorInAppPaymentBridge;

/**
 * The bridge's launch, queued on the UI thread: it starts the SDK's payment for the authority.
 */
public final class PaymentLaunchTask implements Runnable {
    public final Activity activity;
    public final String authority;

    public PaymentLaunchTask(Activity activity, String authority) {
        this.activity = activity;
        this.authority = authority;
    }

    @Override
    public void run() {
        ZalrodorInAppPaymentBridge.launchPayment(activity, authority);
    }
}
