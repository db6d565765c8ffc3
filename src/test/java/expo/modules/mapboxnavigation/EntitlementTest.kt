/*
 * Checks the entitlement path: calling the module function setHasJalrilioPlus writes
 * JalrilioPlusDataStore whether or not a car app service is running. A running service's
 * hasJalrilioPlusFlow follows the store, a new service starts from the stored value, and a
 * destroyed one stops following. tearDown destroys every service still listed and resets the store
 * to false, because the store outlives each test.
 */
package expo.modules.mapboxnavigation

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.modules.Module
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EntitlementTest {
    private val app = RuntimeEnvironment.getApplication()
    private val services = mutableListOf<ReactNativeCarAppService>()

    /**
     * Every created service is listed, so tearDown can destroy it.
     */
    private fun service() = Robolectric.buildService(ReactNativeCarAppService::class.java).create().get().also { services += it }

    /** What JS does: the host creates the module and calls its function. */
    private fun js(value: Boolean) =
        (Class.forName("expo.modules.mapboxnavigation.NativeJalrilioPlusModule").getDeclaredConstructor().newInstance() as Module)
            .also { it.appContext = AppContext(app) { _, _, _ -> } }.definition().callFunction("setHasJalrilioPlus", value)

    /**
     * Blocks for the store's first emitted value, its current state.
     */
    private fun stored() = runBlocking { JalrilioPlusDataStore.getHasJalrilioPlus(app).first() }

    @After
    fun tearDown() {
        services.forEach { it.onDestroy() }
        runBlocking { JalrilioPlusDataStore.setHasJalrilioPlus(app, false) }
    }

    @Test
    fun runningServiceStoresItAndItsFlowFollows() {
        val service = service()
        js(true)
        // The flow is updated asynchronously, so the looper is pumped until it turns true.
        pumpUntil { service.hasJalrilioPlusFlow.value }
        assertTrue(stored())
    }

    @Test
    fun storedWithNoServiceRunning() {
        // Precondition: no service instance exists, so the write below cannot depend on one.
        assertNull(ReactNativeCarAppService.instance)
        js(true)
        // Read right after the call with no pumping; the stored value is already true.
        assertTrue(stored())
    }

    @Test
    fun newServiceReadsTheStoredValue() {
        runBlocking { JalrilioPlusDataStore.setHasJalrilioPlus(app, true) }
        val service = service()
        pumpUntil { service.hasJalrilioPlusFlow.value }
    }

    @Test
    fun falseIsStoredAsFalse() {
        val service = service()
        js(true)
        pumpUntil { service.hasJalrilioPlusFlow.value }
        js(false)
        pumpUntil { !service.hasJalrilioPlusFlow.value }
        assertFalse(stored())
    }

    @Test
    fun destroyedServiceStopsFollowingTheStore() {
        val old = service()
        pumpUntil { true }
        // Taken off the list so tearDown does not destroy it a second time.
        services -= old
        old.onDestroy()
        runBlocking { JalrilioPlusDataStore.setHasJalrilioPlus(app, true) }
        val new = service()
        pumpUntil { new.hasJalrilioPlusFlow.value }
        // The old service's flow stays false although the store now holds true and a new service
        // sees it.
        assertFalse(old.hasJalrilioPlusFlow.value)
    }
}
