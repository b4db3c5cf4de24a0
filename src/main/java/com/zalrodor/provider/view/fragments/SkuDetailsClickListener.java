/*
 * Sends clicks on a SkuDetailsFragment's views to its submit or coupon handler, chosen once by
 * caseId at construction.
 */
package com.zalrodor.provider.view.fragments;

import android.view.View;

public final class SkuDetailsClickListener
        implements View.OnClickListener {
    // Selects which SkuDetailsFragment click handler receives the event.
    public final int caseId;
    public final SkuDetailsFragment target;

    public SkuDetailsClickListener(SkuDetailsFragment target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Only caseId 0 submits; every other value, including negatives, goes to the coupon
        // handler.
        switch (this.caseId) {
            case 0:
                SkuDetailsFragment.onSubmitClicked(this.target, view);
                return;
            default:
                SkuDetailsFragment.onCouponClicked(this.target, view);
                return;
        }
    }
}
