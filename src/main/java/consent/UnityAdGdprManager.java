/*
 * Writes GDPR consent into Unity Ads metadata and stores it in the base class when the Unity Ads
 * initialization listener class is present. Otherwise it logs an error.
 */
package consent;

import android.content.Context;

import androidx.annotation.Nullable;

import com.unity3d.ads.metadata.MetaData;

import gdpr.BaseGdprManager;
import gdpr.ConsentOptions;
import ir.tapsell.plus.ClassChecker;
import ir.tapsell.plus.Logger;

public class UnityAdGdprManager extends BaseGdprManager<ConsentOptions> {

    @Override
    public void applyConsent(@Nullable Context context, boolean currentConsentInfo) {
        if (ClassChecker.isPresent("com.unity3d.ads.IUnityAdsInitializationListener")) {
            MetaData gdpr = new MetaData(context);
            gdpr.set("gdpr.consent", currentConsentInfo);
            // The boolean is written under the "gdpr.consent" key and committed before consent is
            // recorded through the base class.
            gdpr.commit();
            super.storeConsent(currentConsentInfo);
        } else {
            Logger.error("UnityAdGdprManager", "unity ads imp error");
        }
    }

    @Override
    public ConsentOptions createSettings() {
        return null;
    }
}
