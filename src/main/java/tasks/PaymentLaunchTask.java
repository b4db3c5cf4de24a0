package tasks;

import android.app.Activity;

import com.alvato.chikoo.payment.ZalrodorInAppPaymentBridge;

/**
 * The bridge's launch, queued on the UI thread: it starts the SDK's payment for the authority.
 * caseId and the flag are what the bridge passes; this task has the one case.
 */
public final class PaymentLaunchTask implements Runnable {
    public final Activity activity;
    public final String authority;
    public final int caseId;
    public final boolean flag;

    public PaymentLaunchTask(Activity activity, String authority, int caseId, boolean flag) {
        this.activity = activity;
        this.authority = authority;
        this.caseId = caseId;
        this.flag = flag;
    }

    @Override
    public void run() {
        ZalrodorInAppPaymentBridge.launchPayment(activity, authority);
    }
}
