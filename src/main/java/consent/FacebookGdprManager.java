/*
 * Applies consent to the Facebook SDK. It initializes the SDK with the application id from the
 * shared config and sets automatic app-event logging to match the consent flag. Classes from both
 * Audience Network and the core Facebook SDK must be present.
 */
package consent;

import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.FacebookSdk;

import config.ConfigManager;
import gdpr.BaseGdprManager;
import gdpr.ConsentOptions;
import ir.tapsell.plus.ClassChecker;
import ir.tapsell.plus.Logger;

public class FacebookGdprManager extends BaseGdprManager<ConsentOptions> {

    @Override
    public void applyConsent(@Nullable Context context, boolean currentConsentInfo) {
        if (ClassChecker.isPresent("com.facebook.ads.AudienceNetworkAds") && ClassChecker.isPresent("com.facebook.FacebookSdk")) {
            String facebookId = ConfigManager.getInstance().config.facebookId;
            // With no configured id, the method returns before initializing the SDK or storing
            // consent, and nothing is logged.
            if (ClassChecker.isEmpty(facebookId))
                return;

            FacebookSdk.setApplicationId(facebookId);
            FacebookSdk.sdkInitialize(context);

            FacebookSdk.setAutoLogAppEventsEnabled(currentConsentInfo);

            super.storeConsent(currentConsentInfo);
        } else {
            Logger.error("FacebookGdprManager", "facebook imp error");
        }
    }

    @Override
    public ConsentOptions createSettings() {
        return null;
    }
}
