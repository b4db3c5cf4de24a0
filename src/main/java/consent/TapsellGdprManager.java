/*
 * Passes the GDPR consent flag straight to the Tapsell SDK, then stores it through the base class.
 * When the Tapsell class cannot be found, it logs an error and stores nothing. createSettings
 * returns null.
 */
package consent;

import android.content.Context;

import androidx.annotation.Nullable;

import gdpr.BaseGdprManager;
import gdpr.ConsentOptions;
import ir.tapsell.plus.ClassChecker;
import ir.tapsell.plus.Logger;
import ir.tapsell.sdk.Tapsell;

public class TapsellGdprManager extends BaseGdprManager<ConsentOptions> {

    @Override
    public void applyConsent(@Nullable Context context, boolean currentConsentInfo) {
        if (ClassChecker.isPresent("ir.tapsell.sdk.Tapsell")) {
            Tapsell.setGDPRConsent(currentConsentInfo);
            super.storeConsent(currentConsentInfo);
        } else {
            Logger.error("TapselGdprManager", "tapsell imp error");
        }
    }

    @Override
    public ConsentOptions createSettings() {
        return null;
    }
}
