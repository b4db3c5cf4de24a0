/*
 * Passes values observed for a SkuDetailsFragment to its coupon-change handler or its
 * authority-result handler, chosen by caseId.
 */
package com.zalrodor.provider.view.fragments;

import androidx.lifecycle.Observer;

import com.zalrodor.billing.sku.SkuCoupon;

import kotlin.Result;

public final class SkuDetailsObserver
        implements Observer {
    // Selects which SkuDetailsFragment handler receives the value.
    public final int caseId;
    public final SkuDetailsFragment target;

    public SkuDetailsObserver(SkuDetailsFragment target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void onChanged(Object obj) {
        // caseId 0 expects SkuCoupon values and any other id expects a kotlin Result, so the id
        // must match the source being observed.
        switch (this.caseId) {
            case 0:
                SkuDetailsFragment.onCouponChanged(this.target, (SkuCoupon) obj);
                return;
            default:
                SkuDetailsFragment.onSkuAuthorityResult(this.target, (Result) obj);
                return;
        }
    }
}
