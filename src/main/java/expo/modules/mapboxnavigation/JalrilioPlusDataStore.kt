/*
 * Persists one boolean flag in a preferences DataStore named jalrilio_plus, storing it as one of
 * two fixed string constants. setHasJalrilioPlus writes the flag, and getHasJalrilioPlus returns a
 * Flow that maps each stored snapshot back to a boolean.
 */
package expo.modules.mapboxnavigation

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The preferencesDataStore delegate keeps a single DataStore per name in the process, so any
 * Context reaches the same file.
 */
private val Context.jalrilioPlusDataStore by preferencesDataStore(name = "jalrilio_plus")

object JalrilioPlusDataStore {
    private const val ENCRYPTED_FALSE_VALUE = ""
    private const val ENCRYPTED_TRUE_VALUE = "G7fV4pL2kQ9rS1bH8nJ5xM3t"

    private val HAS_JALRILIO_PLUS = stringPreferencesKey("has_jalrilio_plus")

    private fun getDataStore(context: Context) = context.jalrilioPlusDataStore

    fun getHasJalrilioPlus(context: Context): Flow<Boolean> {
        return getDataStore(context)
            .data.map { preferences ->
                preferences[HAS_JALRILIO_PLUS] == ENCRYPTED_TRUE_VALUE
            }
    }

    suspend fun setHasJalrilioPlus(context: Context, value: Boolean) {
        // edit applies the change atomically and suspends until it is written.
        getDataStore(context).edit { s ->
            s[HAS_JALRILIO_PLUS] = if (value) {
                ENCRYPTED_TRUE_VALUE
            } else {
                ENCRYPTED_FALSE_VALUE
            }
        }
    }
}
