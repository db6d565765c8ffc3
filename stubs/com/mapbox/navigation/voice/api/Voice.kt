// Stand-in for the Mapbox Navigation SDK's voice guidance (no registry serves it): the mute state; the
// stand-in speaks nothing.
package com.mapbox.navigation.voice.api

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class MapboxAudioGuidanceState(val isMuted: Boolean)

class MapboxAudioGuidance private constructor() {
    private val state = MutableStateFlow(MapboxAudioGuidanceState(isMuted = false))

    fun stateFlow(): StateFlow<MapboxAudioGuidanceState> = state

    fun toggle() {
        state.value = MapboxAudioGuidanceState(!state.value.isMuted)
    }

    companion object {
        private val instance by lazy { MapboxAudioGuidance() }

        @JvmStatic
        fun getRegisteredInstance() = instance
    }
}

class MapboxSpeechApi(context: Context, language: String) {
    /** Nothing is being spoken or fetched, so there is nothing to cancel. */
    fun cancel() {}
}
