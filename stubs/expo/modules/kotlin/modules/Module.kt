// Stand-in for the Expo modules core (the host; no registry serves it): modules and their definitions.
package expo.modules.kotlin.modules

import android.content.Context
import android.view.View as AndroidView
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.views.ExpoView
import java.lang.reflect.InvocationTargetException
import kotlin.reflect.KClass

/** The host creates a module with its no-arg constructor and reads definition() once. */
abstract class Module {
    /** Set by the host before it calls any function. */
    lateinit var appContext: AppContext

    abstract fun definition(): ModuleDefinitionData
}

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
    ModuleDefinitionBuilder().apply(block).let {
        ModuleDefinitionData(requireNotNull(it.name) { "Name(...) missing" }, it.functions, it.view)
    }

class FunctionDefinition(val argType: Class<*>, val body: (Any?) -> Any?)

class PropDefinition(val type: Class<*>, val setter: (AndroidView, Any?) -> Unit)

class ModuleDefinitionBuilder {
    @PublishedApi internal var name: String? = null
    @PublishedApi internal val functions = LinkedHashMap<String, FunctionDefinition>()
    @PublishedApi internal var view: ViewDefinition<*>? = null

    fun Name(name: String) {
        this.name = name
    }

    /** A synchronous JS function of one argument. */
    inline fun <reified T : Any> Function(name: String, noinline body: (T) -> Any?) {
        functions[name] = FunctionDefinition(T::class.java) { body(it as T) }
    }

    fun <V : AndroidView> View(viewClass: KClass<V>, block: ViewDefinitionBuilder<V>.() -> Unit) {
        val b = ViewDefinitionBuilder<V>().apply(block)
        view = ViewDefinition(viewClass.java, b.props, b.events)
    }
}

class ViewDefinitionBuilder<V : AndroidView> {
    @PublishedApi internal val props = LinkedHashMap<String, PropDefinition>()
    internal val events = LinkedHashSet<String>()

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T : Any> Prop(name: String, noinline body: (V, T) -> Unit) {
        props[name] = PropDefinition(T::class.java) { view, value -> body(view as V, value as T) }
    }

    fun Events(vararg names: String) {
        events += names
    }
}

class ModuleDefinitionData(
    val name: String,
    val functions: Map<String, FunctionDefinition>,
    val view: ViewDefinition<*>?
) {
    /** Calls a Function with JS values (numbers as Double, objects as Map, enums as String). */
    fun callFunction(name: String, vararg args: Any?): Any? {
        val f = requireNotNull(functions[name]) { "No function $name in ${this.name}" }
        require(args.size == 1) { "$name takes 1 argument, got ${args.size}" }
        return f.body(convertJsValue(args[0], f.argType))
    }
}

class ViewDefinition<V : AndroidView>(
    val viewClass: Class<V>,
    val props: Map<String, PropDefinition>,
    val events: Set<String>
) {
    /** Calls the (Context, AppContext) constructor; constructor exceptions are rethrown unwrapped. */
    fun createView(context: Context, appContext: AppContext): V {
        val view = try {
            viewClass.getConstructor(Context::class.java, AppContext::class.java).newInstance(context, appContext)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        (view as? ExpoView)?.declaredEvents = events
        return view
    }

    /** Sets a Prop from a JS value, converted as for callFunction. */
    fun setProp(view: AndroidView, name: String, jsValue: Any?) {
        val p = requireNotNull(props[name]) { "No prop $name on ${viewClass.simpleName}" }
        p.setter(viewClass.cast(view)!!, convertJsValue(jsValue, p.type))
    }
}
