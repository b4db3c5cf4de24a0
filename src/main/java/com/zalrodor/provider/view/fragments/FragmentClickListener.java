/*
 * Dispatches a click to one of four fragment handlers chosen by caseId; the single target field
 * holds whichever fragment type the selected branch casts it to.
 */
package com.zalrodor.provider.view.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalrodor.provider.view.fragments.payment.BasePaymentProviderFragment;

public final class FragmentClickListener
        implements View.OnClickListener {
    // Selects which fragment click handler receives the event.
    public final int caseId;
    public final Fragment target;

    /**
     * caseId must be paired with a target of the matching type, and the constructor checks
     * neither.
     */
    public FragmentClickListener(Fragment target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Ids 0, 1 and 2 name specific handlers; any other id, for instance 3, reaches the back
        // handler of BasePaymentProviderFragment.
        switch (this.caseId) {
            case 0:
                PaymentHeaderFragment.onAuthorityClicked((PaymentHeaderFragment) this.target, view);
                return;
            case 1:
                ReceiptDialogFragment.onOkClick((ReceiptDialogFragment) this.target, view);
                return;
            case 2:
                ReceiptFragment.onOkClick((ReceiptFragment) this.target, view);
                return;
            default:
                BasePaymentProviderFragment.onBackClicked((BasePaymentProviderFragment) this.target, view);
                return;
        }
    }
}
