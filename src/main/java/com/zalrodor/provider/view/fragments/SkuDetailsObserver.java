package com.zalrodor.provider.view.fragments;

import androidx.lifecycle.Observer;

import com.zalrodor.billing.sku.SkuCoupon;

import kotlin.Result;

/**
 * caseId 0 expects a SkuCoupon value and any other caseId expects a Result. A value of the other
 * type throws ClassCastException on delivery.
 */
public final class SkuDetailsObserver
        implements Observer {
    // Selects which SkuDetailsFragment handler receives the value.
    public final int caseId;
    public final SkuDetailsFragment target;

    public SkuDetailsObserver(SkuDetailsFragment skuDetailsFragment, int i) {
        this.caseId = i;
        this.target = skuDetailsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.caseId;
        SkuDetailsFragment skuDetailsFragment = this.target;
        switch (i) {
            case 0:
                SkuDetailsFragment.onCouponChanged(skuDetailsFragment, (SkuCoupon) obj);
                return;
            default:
                SkuDetailsFragment.onSkuAuthorityResult(skuDetailsFragment, (Result) obj);
                return;
        }
    }
}
