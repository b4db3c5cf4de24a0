/*
 * Stacks a merchant logo and a launcher image from logo_view inside a FrameLayout and loads them
 * through the shared load extension. The two image views exist only after onFinishInflate, so the
 * load and setColor calls do nothing before that.
 */
package com.zalrodor.provider.view.customView

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.zalrodor.provider.R
import com.zalrodor.provider.core.view.load

class TwiceImageView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    private var imgLauncher: ImageView? = null
    private var imgMerchantLogo: ImageView? = null


    override fun onFinishInflate() {
        super.onFinishInflate()
        val view = View.inflate(context, R.layout.logo_view, null).apply {
            imgMerchantLogo = findViewById(R.id.img_merchant)
            imgLauncher = findViewById(R.id.img_launcher)
        }
        addView(view)
    }


    /**
     * The side image is optional, so with a null sideUrlImage only the merchant logo is loaded and
     * the launcher keeps its previous content.
     */
    fun load(originUrlImage: String, sideUrlImage: String? = null) {
        imgMerchantLogo?.load(originUrlImage, true)
        sideUrlImage?.let {
            imgLauncher?.load(it, true)
        }
    }

    /**
     * In this overload the URL goes to the launcher view and the drawable goes to the merchant
     * logo.
     */
    fun load(originUrlImage: String, sideUrlImage: Drawable) {
        imgLauncher?.load(originUrlImage, true)
        imgMerchantLogo?.load(sideUrlImage, true)
    }

    fun setColor(color: Int?) {
        // A null color falls back to red, so setColor(null) tints the logo with Color.RED.
        imgMerchantLogo?.setColorFilter(color ?: Color.RED)
    }
}
