// Stand-in for the Mapbox Navigation SDK's replayer (no registry serves it): plays location events on the
// main looper at their times, scaled by the playback speed.
package com.mapbox.navigation.core.replay

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.mapbox.navigation.core.deviceLastLocation
import com.mapbox.navigation.core.replay.history.ReplayEventBase
import com.mapbox.navigation.core.replay.history.ReplayEventUpdateLocation

class MapboxReplayer internal constructor(private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private val events = mutableListOf<ReplayEventBase>()
    private var next = 0
    private var speed = 1.0
    private var playing = false
    private var scheduled = false
    internal val listeners = mutableListOf<(ReplayEventUpdateLocation) -> Unit>()

    /** Appends events; a batch that starts before the last queued event is moved to follow it by a second. */
    fun pushEvents(replayEvents: List<ReplayEventBase>): MapboxReplayer {
        val first = replayEvents.firstOrNull() ?: return this
        val last = events.lastOrNull()?.eventTimestamp
        val shift = if (last != null && first.eventTimestamp <= last) last + 1.0 - first.eventTimestamp else 0.0
        events += replayEvents.map {
            if (shift == 0.0 || it !is ReplayEventUpdateLocation) it else it.copy(eventTimestamp = it.eventTimestamp + shift)
        }
        if (playing) schedule(0.0)
        return this
    }

    /** Queues the device's last known location, if any, at the given time. */
    fun pushRealLocation(eventTimestamp: Double) {
        deviceLastLocation(context)?.let { pushEvents(listOf(ReplayEventUpdateLocation(eventTimestamp, it))) }
    }

    fun clearEvents() {
        events.clear()
        next = 0
    }

    fun seekTo(replayEvent: ReplayEventBase) {
        next = events.indexOf(replayEvent).coerceAtLeast(0)
    }

    fun playbackSpeed(speed: Double) {
        this.speed = speed
    }

    fun play() {
        playing = true
        schedule(0.0)
    }

    fun stop() {
        playing = false
        scheduled = false
        handler.removeCallbacksAndMessages(null)
    }

    fun finish() {
        stop()
        clearEvents()
        listeners.clear()
    }

    private fun schedule(delaySeconds: Double) {
        if (scheduled || next >= events.size) return
        scheduled = true
        handler.postDelayed({
            scheduled = false
            val event = events.getOrNull(next++) ?: return@postDelayed
            if (event is ReplayEventUpdateLocation) listeners.toList().forEach { it(event) }
            val following = events.getOrNull(next)
            if (playing && following != null) schedule((following.eventTimestamp - event.eventTimestamp) / speed)
        }, (delaySeconds * 1000).toLong())
    }
}
