/*
 * Forwards GDPR consent to AppLovin's privacy settings with the caller's context, then stores it
 * in the base class. If the AppLovin SDK class is absent, it only logs an error.
 */
package consent;

import android.content.Context;

import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinPrivacySettings;

import gdpr.BaseGdprManager;
import gdpr.ConsentOptions;
import ir.tapsell.plus.ClassChecker;
import ir.tapsell.plus.Logger;

public class AppLovinGdprManager extends BaseGdprManager<ConsentOptions> {

    @Override
    public void applyConsent(@Nullable Context context, boolean currentConsentInfo) {
        if (ClassChecker.isPresent("com.applovin.sdk.AppLovinSdkSettings")) {
            AppLovinPrivacySettings.setHasUserConsent(currentConsentInfo, context);
            super.storeConsent(currentConsentInfo);
        } else {
            Logger.error("AppLovinGdprManager", "applovin imp error");
        }
    }

    @Override
    public ConsentOptions createSettings() {
        // No AppLovin settings object is built, so callers receive null.
        return null;
    }
}
