/*
 * The Java form of the callback type (Task<Receipt>) -> Unit that launchBillingFlow takes. It
 * carries the authority so the bridge can tie the receipt, which may be null, to its payment. It
 * returns Unit.INSTANCE because a Kotlin function type must return Unit.
 */
package flow;

import com.alvato.chikoo.payment.ZalrodorInAppPaymentBridge;
import com.zalrodor.provider.core.future.Task;
import com.zalrodor.provider.model.response.Receipt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The SDK's purchase callback: hands the receipt to the bridge, which reports it to Unity.
 */
public final class PaymentFlowCallback implements Function1<Task<Receipt>, Unit> {
    public final String authority;

    public PaymentFlowCallback(String authority) {
        this.authority = authority;
    }

    @Override
    public Unit invoke(Task<Receipt> task) {
        ZalrodorInAppPaymentBridge.reportReceipt(authority, task.getResult());
        return Unit.INSTANCE;
    }
}
