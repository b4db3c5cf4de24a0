/*
 * The contract BaseBottomSheet uses to inflate a subclass's layout and then hand the subclass the
 * result.
 */
package com.zalrodor.provider.view;

import android.view.View;
import android.view.ViewGroup;

/** A screen that names its layout and fills the view inflated from it. */
public interface IViewInflator {
    int getLayout(ViewGroup viewGroup);

    void onCreateView(View view);
}
