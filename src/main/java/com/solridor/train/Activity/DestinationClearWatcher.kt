/*
 * Toggles a clear button for the destination station field, which FareActivity attaches this
 * watcher to.
 */
package com.solridor.train.Activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

class DestinationClearWatcher(private val clearButton: ImageView) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        // Runs on every change, including setText calls, so restored or swapped text also updates
        // the button.
        clearButton.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun afterTextChanged(s: Editable) {

    }
}
