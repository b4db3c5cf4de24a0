/*
 * Records consent for AdMob and builds ad requests that reflect it. applyConsent stores the flag
 * only when the Mobile Ads SDK is present. createSettings reads the stored value back, so consent
 * must be applied before requests are built for it to take effect.
 */
package consent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import gdpr.BaseGdprManager;
import ir.tapsell.plus.ClassChecker;
import ir.tapsell.plus.Logger;

public class AdmobGdprManager extends BaseGdprManager<AdRequest> {

    @Override
    public void applyConsent(@Nullable Context context, boolean currentConsentInfo) {
        if (ClassChecker.isPresent("com.google.android.gms.ads.MobileAds")) {
            super.storeConsent(currentConsentInfo);
        } else {
            Logger.error("AdmobGdprManager", "admob imp error");
        }
    }

    @Override
    public AdRequest createSettings() {
        Bundle extras = new Bundle();
        // Without consent, request non-personalized ads
        if (TextUtils.equals(getStoredConsent(), "0")) {
            extras.putString("npa", "1");
        }

        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }
}
