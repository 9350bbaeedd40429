/*
 * Shows the given ImageView while the watched text is non-empty and sets it to GONE, so it takes
 * no layout space, once the text is empty.
 */
package com.solridor.train.Activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

class SearchTextWatcher(private val imageView: ImageView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        imageView.visibility =
            if (s.isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun afterTextChanged(s: Editable) {}
}
