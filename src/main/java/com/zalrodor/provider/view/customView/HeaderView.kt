/*
 * Header bar that holds a title, a back label and an icon, which can come from XML attributes or
 * be set in code. The constructor with attributes reads the styled values into the properties
 * while the child views are still null, so at that point the setters only store them.
 * onFinishInflate then inflates view_header, binds the children, pushes the stored values into
 * them and adds the layout as a child.
 */
package com.zalrodor.provider.view.customView

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalrodor.provider.R
import com.zalrodor.provider.core.view.load

class HeaderView : LinearLayout {
    var txtTitle: TextView? = null
    var txtBack: TextView? = null
    var img: ImageView? = null
    var title: String? = null
        set(value) {
            field = value
            txtTitle?.text = value
        }
    var back: String? = null
        set(value) {
            field = value
            txtBack?.text = value
        }
    var icon: Drawable? = null
        set(value) {
            field = value
            img?.setImageDrawable(value)
        }

    /**
     * Clicks are routed to the back label and the icon rather than the whole header, and before
     * onFinishInflate both are null, so the listener is dropped.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        txtBack?.setOnClickListener(l)
        img?.setOnClickListener(l)
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.HeaderView)
        title = typedArray?.getString(R.styleable.HeaderView_zp_sdk_header_title)
        back = typedArray?.getString(R.styleable.HeaderView_zp_sdk_header_back)
        icon = typedArray?.getDrawable(R.styleable.HeaderView_android_src)
        // Recycling releases the TypedArray once all three values have been read.
        typedArray?.recycle()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        val root = LayoutInflater.from(context).inflate(R.layout.view_header, null, false).apply {
            txtTitle = findViewById(R.id.txt_title)
            txtBack = findViewById(R.id.txt_back)
            img = findViewById(R.id.img)
        }
        title?.let {
            txtTitle?.text = it
        }

        back?.let {
            txtBack?.text = it
        }

        icon?.let {
            img?.load(it, true)
        }
        addView(root)
    }
}
