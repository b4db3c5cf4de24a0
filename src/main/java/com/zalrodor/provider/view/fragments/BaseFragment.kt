/*
 * Frames every payment fragment: onCreateView centres the subclass's layout from getLayout inside
 * a parent layout next to a progress bar, then onViewCreated hands that content view to the
 * subclass's onCreateView(View). Results leave through the setResult extension, which tags the
 * intent and invokes mutableTask, whose listener forwards data to the hosting LauncherActivity;
 * fades run unless hasFadeViewPrepare is overridden.
 */
package com.zalrodor.provider.view.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.zalrodor.LauncherActivity
import com.zalrodor.provider.R
import com.zalrodor.provider.core.future.MutableTask
import com.zalrodor.provider.core.view.Font
import com.zalrodor.provider.core.view.ViewPumper
import com.zalrodor.provider.core.view.fadeAnimation
import com.zalrodor.provider.view.IViewInflator
import com.zalrodor.toolbox.getCompactColor
import com.zalrodor.toolbox.toHidden

abstract class BaseFragment: Fragment(), IViewInflator {

    /**
     * Both are assigned in onCreateView, so touching them earlier, for example through
     * fadeProgressVisible, throws UninitializedPropertyAccessException.
     */
    lateinit var contentView: View
    lateinit var progressBar: ProgressBar
    val mutableTask = MutableTask<Intent?>()

    companion object {
        internal const val INTENT_FROM_FRAGMENT_NAME = "fragment_name"
    }

    private fun iterateForCallFragment(intent: Intent?) {
        // Outside a LauncherActivity, or once detached, the cast gives null and the result is
        // dropped.
        val launcher = activity as? LauncherActivity
            ?: return
        // The first parameter keeps its default value
        launcher.onActivityResultToFragments(requestCode = -1, resultCode = Activity.RESULT_OK, data = intent)
    }

    /**
     * Fades the two views in opposite directions with the same 300 argument; true brings the
     * progress bar over the content, false the reverse.
     */
    fun fadeProgressVisible(isVisible: Boolean) {
        if (isVisible) {
            progressBar.fadeAnimation(0F, 1F, 300)
            contentView.fadeAnimation(1F, 0F, 300)
            progressBar.toHidden(false)
        } else {
            contentView.fadeAnimation(0F, 1F, 300)
            progressBar.fadeAnimation(1F, 0F, 300)
            progressBar.toHidden(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_parent, container, false)
        // Inflated without a parent, so its layout params come only from the addView call below.
        contentView = inflater.inflate(getLayout(container), null, false)

        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        rootView.findViewById<RelativeLayout>(R.id.layout_root).addView(contentView, params)
        progressBar = rootView.findViewById(R.id.progress_circular)
        progressBar.indeterminateDrawable.setColorFilter(requireContext().getCompactColor(R.color.backgroundColorLight), PorterDuff.Mode.MULTIPLY)
        progressBar.toHidden(true)
        ViewPumper.pump(contentView, Font.Bold)
        // Set again on every view creation; the listener hands whatever data the task delivers to
        // iterateForCallFragment.
        mutableTask.setCompletionTaskListener { data-> iterateForCallFragment(data) }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Calls the single-View overload from IViewInflator, not the Fragment callback, so
        // subclasses bind their widgets to contentView here.
        onCreateView(contentView)
    }

    override fun onStop() {
        super.onStop()
        if (hasFadeViewPrepare()) {
            contentView.fadeAnimation(isInvisible = true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (hasFadeViewPrepare()) {
            contentView.fadeAnimation()
        }
    }

    /***
     * When View Not Visible
     * */
    open fun onInvisible(v: View) {
        if (hasFadeViewPrepare()) {
            v.fadeAnimation(isInvisible = true)
        }
    }

    /***
     * When View Visible
     * */
    open fun onVisible(v: View) {
        if (hasFadeViewPrepare()) {
            v.fadeAnimation()
        }
    }

    /**
     * Overriding this to return false skips the fades in onStop, onResume, onVisible and
     * onInvisible.
     */
    open fun hasFadeViewPrepare(): Boolean {
        return true
    }
}

/**
 * A null receiver invokes nothing, while a null intent still invokes the task with null. Otherwise
 * the passed intent itself gains the caller's class name, e.g.
 * com.zalrodor.provider.view.fragments.PaymentMethodsFragment, under fragment_name.
 */
internal fun BaseFragment?.setResult(intent: Intent?) {
    val data = intent?.apply {
        putExtra(BaseFragment.INTENT_FROM_FRAGMENT_NAME, this@setResult?.javaClass?.name)
    }
    this?.mutableTask?.invoke(data)
}
