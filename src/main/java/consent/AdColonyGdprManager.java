/*
 * Pushes the user's GDPR consent into the AdColony SDK and records it through the base class, but
 * only when AdColony classes are on the classpath; otherwise it logs an error and stores nothing.
 * createSettings returns whatever options AdColony currently holds.
 */
package consent;

import android.content.Context;

import androidx.annotation.Nullable;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;

import gdpr.BaseGdprManager;
import ir.tapsell.plus.ClassChecker;
import ir.tapsell.plus.Logger;

public class AdColonyGdprManager extends BaseGdprManager<AdColonyAppOptions> {

    @Override
    public void applyConsent(@Nullable Context context, boolean currentConsentInfo) {
        if (ClassChecker.isPresent("com.adcolony.sdk.AdColony")) {
            AdColonyAppOptions settings = new AdColonyAppOptions();
            settings.setPrivacyFrameworkRequired("GDPR", true);
            // The consent is encoded as a string, so true becomes "1" and false becomes "0".
            settings.setPrivacyConsentString("GDPR", currentConsentInfo ? "1" : "0");

            AdColony.setAppOptions(settings);
            super.storeConsent(currentConsentInfo);
        } else {
            Logger.error("AdcolonyGdprManager", "adcolony imp error");
        }
    }

    @Override
    public AdColonyAppOptions createSettings() {
        return AdColony.getAppOptions();
    }
}
