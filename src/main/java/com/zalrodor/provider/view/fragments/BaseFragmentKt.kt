package com.zalrodor.provider.view.fragments

import android.content.Intent

/**
 * Tags the intent with the sending fragment's class name. A null fragment sends nothing.
 */
internal fun BaseFragment?.setResult(intent: Intent?) {
    val data = intent?.apply {
        putExtra(BaseFragment.INTENT_FROM_FRAGMENT_NAME, this@setResult?.javaClass?.name)
    }
    this?.mutableTask?.invoke(data)
}
