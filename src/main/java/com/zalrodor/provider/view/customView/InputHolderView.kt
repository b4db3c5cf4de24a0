/*
 * Row-style input holder with a caption, an icon, an optional arrow and a description text. Values
 * read from XML attributes in the two-argument constructor are only stored in the properties,
 * because the children do not exist yet. onFinishInflate inflates view_input, binds the four
 * children and reapplies the caption, the icon and the arrow flag. Any later property assignment
 * updates the bound children directly.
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
import com.zalrodor.toolbox.toHidden

class InputHolderView : LinearLayout {

    var txtCaption: TextView? = null
    var imgIcon: ImageView? = null
    var imgArrow: ImageView? = null
    var txtDescription: TextView? = null

    var caption: String? = null
        set(value) {
            field = value
            this.txtCaption?.text = value
        }
    var icon: Drawable? = null
        set(value) {
            field = value
            imgIcon?.setImageDrawable(value)
        }
    var isArrowVisible: Boolean? = true
        set(value) {
            field = value
            // toHidden receives the negation of the flag, so false passes true, and once imgArrow
            // exists, assigning null throws at the non-null assertion.
            imgArrow?.toHidden(!value!!)
        }


    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.InputHolderView)
        caption = typedArray?.getString(R.styleable.InputHolderView_zp_sdk_holder_caption)
        icon = typedArray?.getDrawable(R.styleable.InputHolderView_android_src)
        // A missing attribute defaults to true, which matches the property's initial value.
        isArrowVisible = typedArray?.getBoolean(R.styleable.InputHolderView_zp_sdk_holder_visible_arrow, true)
        typedArray?.recycle()
    }


    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout is inflated without a parent and then added, so its root becomes a child of
        // this LinearLayout.
        val root = LayoutInflater.from(context).inflate(R.layout.view_input, null, false).apply {
            txtCaption = findViewById(R.id.txt_caption)
            imgIcon = findViewById(R.id.img_icon)
            imgArrow = findViewById(R.id.img_arrow)
            txtDescription = findViewById(R.id.txt_description)
            caption?.let { txtCaption?.text = it }
            icon?.let { imgIcon?.setImageDrawable(it) }
            isArrowVisible?.let { imgArrow?.toHidden(!it) }
        }
        addView(root)
    }
}
