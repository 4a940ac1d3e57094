/*
 * A horizontal LinearLayout that builds its stars from XML attributes and shows the rating by
 * switching each star between the empty and filled drawables. The rating setter is the one place
 * the drawables change, so both the initial value and taps go through it.
 */
package com.lanmetor.androidsimplevpn.app.setting

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.lanmetor.androidsimplevpn.R

/**
 * A row of star images; when clickable, a tap on a star sets the rating to that star.
 */
class SimpleRatingBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val starEmpty: Int
    private val starFill: Int

    // Number of filled stars.
    var rating = 0f
        set(value) {
            field = value
            // Child i is filled while i < rating, so 2.5 fills stars 0, 1 and 2: a fractional
            // rating rounds up to whole stars. Every child must be an ImageView.
            for (i in 0 until childCount) {
                (getChildAt(i) as ImageView).setImageResource(if (i < value) starFill else starEmpty)
            }
        }

    init {
        // Defaults when an attribute is absent: clickable, five stars, no drawables, wrap-content
        // size, no padding and a starting rating of 0.
        val a = context.obtainStyledAttributes(attrs, R.styleable.RatingBar)
        val clickable = a.getBoolean(R.styleable.RatingBar_clickable, true)
        val count = a.getInteger(R.styleable.RatingBar_starCount, 5)
        starEmpty = a.getResourceId(R.styleable.RatingBar_starEmpty, 0)
        starFill = a.getResourceId(R.styleable.RatingBar_starFill, 0)
        val size = a.getDimensionPixelSize(R.styleable.RatingBar_starImageSize, LayoutParams.WRAP_CONTENT)
        val padding = a.getDimensionPixelSize(R.styleable.RatingBar_starPadding, 0)
        val start = a.getFloat(R.styleable.RatingBar_starStep, 0f)
        a.recycle()
        orientation = HORIZONTAL
        for (i in 0 until count) {
            addView(ImageView(context).apply {
                // The padding is a start margin on every star but the first, so it only goes
                // between stars.
                layoutParams = LayoutParams(size, size).apply { if (i > 0) marginStart = padding }
                if (clickable) setOnClickListener { rating = (i + 1).toFloat() }
            })
        }
        // Set last, once the stars exist, so the setter has children to draw on.
        rating = start
    }
}
