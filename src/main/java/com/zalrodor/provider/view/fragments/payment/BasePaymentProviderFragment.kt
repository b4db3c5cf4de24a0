/*
 * Base for payment provider screens. It searches the inflated layout for a HeaderView and attaches
 * a click listener to it; onBackClicked pops the back stack.
 */
package com.zalrodor.provider.view.fragments.payment

import android.view.View
import android.view.ViewGroup
import com.zalrodor.provider.view.customView.HeaderView
import com.zalrodor.provider.view.fragments.BaseFragment
import com.zalrodor.provider.view.fragments.FragmentClickListener

abstract class BasePaymentProviderFragment : BaseFragment() {

    var headerView: HeaderView? = null

    override fun onCreateView(view: View) {
        headerView = findHeaderView(view as ViewGroup)
        if (headerView == null) {
            return
        }
        headerView?.setOnClickListener(FragmentClickListener(this, 3))

    }

    companion object {
        @JvmStatic
        fun onBackClicked(target: BasePaymentProviderFragment, view: View) {
            target.fragmentManager?.let {
                it.popBackStack()
            }
        }
    }

    /**
     * Depth-first search through nested groups. The first HeaderView found wins, and null means
     * none exists, in which case onCreateView attaches no listener.
     */
    private fun findHeaderView(viewGroup: ViewGroup): HeaderView? {
        for (i in 0..viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is HeaderView)
                return child.findViewById(child.id)
            if (child is ViewGroup)
                findHeaderView(child)?.let { return it }
        }
        return null
    }
}
