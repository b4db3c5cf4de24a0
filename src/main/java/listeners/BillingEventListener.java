/*
 * A Java listener that forwards every client state, ERROR included, to the bridge as an error
 * result with billing_client_error.
 */
package listeners;

import com.alvato.chikoo.payment.ZalrodorInAppPaymentBridge;
import com.zalrodor.client.BillingClientStateListener;
import com.zalrodor.client.ClientState;

/** Reports the billing client's state to Unity, as an error result with the state as status. */
public final class BillingEventListener implements BillingClientStateListener {
    @Override
    public void onClientSetupFinished(ClientState state) {
        ZalrodorInAppPaymentBridge.sendResult("error", null, state.name(), null, "billing_client_error");
    }
}
