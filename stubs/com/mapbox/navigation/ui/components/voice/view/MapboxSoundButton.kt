// Stand-in for the Mapbox Navigation SDK's sound button (no registry serves it): a word and a colour for
// each state.
package com.mapbox.navigation.ui.components.voice.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Button

class MapboxSoundButton(context: Context, attrs: AttributeSet?) : Button(context, attrs) {
    init {
        setTextColor(Color.WHITE)
    }

    /** Shows the muted state; the stand-in does not animate, so the duration is not used. */
    fun muteAndExtend(duration: Long) = show("Muted", "#B3261E")

    fun unmuteAndExtend(duration: Long) = show("Sound on", "#1B5E20")

    private fun show(word: String, colour: String) {
        text = word
        setBackgroundColor(Color.parseColor(colour))
    }
}
