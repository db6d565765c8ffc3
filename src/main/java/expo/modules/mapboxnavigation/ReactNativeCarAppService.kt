package expo.modules.mapboxnavigation

import android.content.pm.ApplicationInfo
import androidx.car.app.CarAppService
import androidx.car.app.validation.HostValidator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * CarAppService that keeps track of the Jalrilio+ entitlement.
 */
class ReactNativeCarAppService : CarAppService() {
  
  companion object {
    /**
     * Null outside the span from onCreate to onDestroy, so callers must handle a missing service.
     */
    var instance: ReactNativeCarAppService? = null
      private set
  }
  
  /**
   * SupervisorJob keeps one failed launch from cancelling the scope, so later setHasJalrilioPlus
   * calls still run.
   */
  private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
  
  // Current entitlement state, exposed read-only
  private val _hasJalrilioPlusFlow = MutableStateFlow(false)
  val hasJalrilioPlusFlow: StateFlow<Boolean> = _hasJalrilioPlusFlow.asStateFlow()
  
  override fun onCreate() {
    super.onCreate()
    instance = this
    
    // Initialize flow from DataStore
    serviceScope.launch {
      // Until the first stored value arrives, hasJalrilioPlusFlow reports false.
      JalrilioPlusDataStore.getHasJalrilioPlus(this@ReactNativeCarAppService).collect { value ->
        _hasJalrilioPlusFlow.value = value
      }
    }
  }
  
  override fun onDestroy() {
    super.onDestroy()
    serviceScope.cancel()
    instance = null
  }
  
  /**
   * Updates DataStore and flow with the new entitlement.
   */
  fun setHasJalrilioPlus(value: Boolean) {
    serviceScope.launch {
      JalrilioPlusDataStore.setHasJalrilioPlus(this@ReactNativeCarAppService, value)
      // The flow changes only after the DataStore write returns, so a failed write leaves the old
      // value in place.
      _hasJalrilioPlusFlow.value = value
    }
  }
  
  override fun createHostValidator(): HostValidator {
    // Debuggable builds allow all hosts. Other builds validate against
    // the Android Auto and Automotive OS hosts known to the car app library.
    return if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
      HostValidator.ALLOW_ALL_HOSTS_VALIDATOR
    } else {
      HostValidator.Builder(applicationContext)
        .addAllowedHosts(androidx.car.app.R.array.hosts_allowlist_sample)
        .build()
    }
  }
  
  override fun onCreateSession(): ReactNativeCarSession {
    return ReactNativeCarSession()
  }
}
