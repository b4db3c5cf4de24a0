/*
 * Forwards observed values to one of four static MasterBottomSheet handlers chosen by caseId,
 * casting each value to the type that handler takes: a Result, a Bundle, a payment provider or
 * Unit.
 */
package com.zalrodor.provider.view.bottomSheets;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.zalrodor.provider.model.response.AuthorityInfo;

import kotlin.Result;
import kotlin.Unit;

public final class MasterBottomSheetObserver
        implements Observer {
    // Selects which MasterBottomSheet handler receives the value.
    public final int caseId;
    public final MasterBottomSheet target;

    @Override
    public final void onChanged(Object object) {
        // Only 0 to 2 are matched explicitly; any other caseId reaches the timer handler, so an
        // observer given such an id on a stream of another type fails its cast to Unit.
        switch (this.caseId) {
            case 0:
                MasterBottomSheet.onCheckoutResult(this.target, (Result) object);
                break;
            case 1:
                MasterBottomSheet.showHeaderFragment(this.target, (Bundle) object);
                break;
            case 2:
                MasterBottomSheet.onPaymentProviderSelected(this.target, (AuthorityInfo.PaymentProvider) object);
                break;
            default:
                MasterBottomSheet.onTimerFinished(this.target, (Unit) object);
        }
    }

    public MasterBottomSheetObserver(MasterBottomSheet target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }
}
