/*
 * The base for the SDK's bottom sheets. onCreateView inflates the shared parent, adds the
 * subclass's layout under layout_root, hides the spinner and applies forceDismiss. onViewCreated
 * then hands only the subclass's view to its onCreateView(View). fadeProgressVisible later swaps
 * the content and the spinner.
 */
package com.zalrodor.provider.view.bottomSheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrodor.provider.R
import com.zalrodor.provider.core.view.fadeAnimation
import com.zalrodor.provider.view.IViewInflator
import com.zalrodor.toolbox.toHidden

/**
 * A bottom sheet that wraps its subclass's layout in the shared parent with a progress spinner, like
 * BaseFragment. With forceDismiss a swipe down dismisses the sheet instead of collapsing it.
 */
abstract class BaseBottomSheet : BottomSheetDialogFragment(), IViewInflator {

    private lateinit var contentView: View
    private lateinit var progressBar: ProgressBar

    open val forceDismiss: Boolean
        get() = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_parent, container, false)
        val layoutRoot = rootView.findViewById<RelativeLayout>(R.id.layout_root)
        // attachToRoot is false, so the view can be kept in contentView and added by hand on the
        // next line.
        contentView = inflater.inflate(getLayout(layoutRoot), layoutRoot, false)
        layoutRoot.addView(contentView)
        progressBar = rootView.findViewById(R.id.progress_circular)
        progressBar.toHidden(true)
        (dialog as? BottomSheetDialog)?.behavior?.skipCollapsed = forceDismiss
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Overload resolution picks IViewInflator's onCreateView(View), which passes the inner
        // layout, not the wrapper, to the subclass.
        onCreateView(contentView)
    }

    fun show(manager: FragmentManager) = show(manager, javaClass.simpleName)

    fun fadeProgressVisible(isVisible: Boolean) {
        progressBar.toHidden(!isVisible)
        // Showing the spinner fades the content from 1 to 0; hiding it fades the content back from
        // 0 to 1.
        contentView.fadeAnimation(if (isVisible) 1F else 0F, if (isVisible) 0F else 1F, 300)
    }
}
