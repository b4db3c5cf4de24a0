/*
 * Maps the consent flag to Vungle's opted-in or opted-out status, updates the SDK, then stores the
 * flag in the base class. Presence is checked through the InitCallback class, and a missing class
 * only logs an error.
 */
package consent;

import android.content.Context;

import androidx.annotation.Nullable;

import com.vungle.warren.Vungle;

import gdpr.BaseGdprManager;
import gdpr.ConsentOptions;
import ir.tapsell.plus.ClassChecker;
import ir.tapsell.plus.Logger;

public class VungleGdprManager extends BaseGdprManager<ConsentOptions> {

    @Override
    public void applyConsent(@Nullable Context context, boolean currentConsentInfo) {
        if (ClassChecker.isPresent("com.vungle.warren.InitCallback")) {
            // This fixed version string is sent with every status update.
            String version = "1.0.0";
            Vungle.updateConsentStatus(currentConsentInfo ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, version);
            super.storeConsent(currentConsentInfo);
        } else {
            Logger.error("VungleGdprManager", "vungle imp error");
        }
    }

    @Override
    public ConsentOptions createSettings() {
        return null;
    }
}
