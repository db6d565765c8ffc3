// Stand-in for Mapbox bindgen's Expected (no registry serves it): either an error or a value.
package com.mapbox.bindgen

class Expected<E, V> private constructor(val error: E?, val value: V?) {
    @Suppress("UNCHECKED_CAST")
    fun <R> fold(onError: (E) -> R, onValue: (V) -> R): R =
        if (error != null) onError(error) else onValue(value as V)

    companion object {
        fun <E, V> success(value: V) = Expected<E, V>(null, value)
        fun <E, V> failure(error: E) = Expected<E, V>(error, null)
    }
}
