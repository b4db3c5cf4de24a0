/*
 * Forwards each value an androidx Observer receives to one of three static result handlers chosen
 * by caseId, casting the value to a kotlin Result.
 */
package com.zalrodor.provider.view.bottomSheets;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.zalrodor.provider.view.fragments.payment.ContractFragment;
import com.zalrodor.provider.view.fragments.payment.ShetabPaymentProviderFragment;

import kotlin.Result;

public final class BottomSheetResultObserver
        implements Observer {
    // Selects which result handler receives the value.
    public final int caseId;
    public final Fragment target;

    @Override
    public final void onChanged(Object object) {
        // caseId 0 and 1 pick the coupon and wallet handlers; any other value, such as 2 or 7,
        // falls to the default handler, and target must be the fragment type that branch casts it
        // to.
        switch (this.caseId) {
            case 0:
                SkuCouponBottomSheet.onCouponValidated((SkuCouponBottomSheet) this.target, (Result) object);
                break;
            case 1:
                ContractFragment.onWalletsLoaded((ContractFragment) this.target, (Result) object);
                break;
            default:
                ShetabPaymentProviderFragment.onShetabResult((ShetabPaymentProviderFragment) this.target, (Result) object);
        }
    }

    public BottomSheetResultObserver(Fragment target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }
}
