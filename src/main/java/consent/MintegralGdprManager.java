/*
 * Sets Mintegral's consent status through the MBridge SDK instance from its factory and stores the
 * flag in the base class. When the SDK class is missing, it logs an error instead.
 */
package consent;

import android.content.Context;

import androidx.annotation.Nullable;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import gdpr.BaseGdprManager;
import gdpr.ConsentOptions;
import ir.tapsell.plus.ClassChecker;
import ir.tapsell.plus.Logger;

public class MintegralGdprManager extends BaseGdprManager<ConsentOptions> {

    @Override
    public void applyConsent(@Nullable Context context, boolean currentConsentInfo) {
        if (ClassChecker.isPresent("com.mbridge.msdk.MBridgeSDK")) {
            MBridgeSDK mbridgeSDK = MBridgeSDKFactory.getMBridgeSDK();

            // The SDK takes consent as an int, so true maps to 1 and false to 0. It receives the
            // application context rather than the caller's context.
            mbridgeSDK.setConsentStatus(context.getApplicationContext(), currentConsentInfo ? 1 : 0);

            super.storeConsent(currentConsentInfo);
        } else {
            Logger.error("MintegralGdprManager", "mintegral imp error");
        }
    }

    @Override
    public ConsentOptions createSettings() {
        return null;
    }
}
