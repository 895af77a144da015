/*
 * An EditText that, in each of its three constructors, aligns text to the view's start edge and
 * takes its direction from the locale, so right-to-left locales lay text out from the right.
 */
package com.torbelia.proxy.fast.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

class RtlEditView : EditText {
    constructor(context: Context) : super(context) {
        applyRtlLayout()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        applyRtlLayout()
    }

    constructor(context: Context, attributeSet: AttributeSet, def: Int) : super(
        context, attributeSet, def
    ) {
        applyRtlLayout()
    }

    fun applyRtlLayout() {
        this.textAlignment = TEXT_ALIGNMENT_VIEW_START
        this.textDirection = TEXT_DIRECTION_LOCALE
    }
}
