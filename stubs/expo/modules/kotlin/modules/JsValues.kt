// Stand-in for the Expo modules core (the host; no registry serves it): JS value to Kotlin conversion.
package expo.modules.kotlin.modules

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import expo.modules.kotlin.types.Enumerable

/** Numbers to Int/Double, Maps to Records, Strings to Enumerable enums; else as is. */
internal fun convertJsValue(value: Any?, type: Class<*>): Any? {
    if (value == null) {
        require(!type.isPrimitive) { "null given for $type" }
        return null
    }
    return when (type) {
        Int::class.javaPrimitiveType, Int::class.javaObjectType -> number(value, type).toInt()
        Double::class.javaPrimitiveType, Double::class.javaObjectType -> number(value, type).toDouble()
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType ->
            value as? Boolean ?: throw IllegalArgumentException("Expected a boolean, got $value")
        else -> when {
            Record::class.java.isAssignableFrom(type) ->
                toRecord(value as? Map<*, *> ?: throw IllegalArgumentException("Expected an object, got $value"), type)
            type.isEnum && Enumerable::class.java.isAssignableFrom(type) -> {
                val getValue = type.getMethod("getValue")
                type.enumConstants.firstOrNull { getValue.invoke(it) == value }
                    ?: throw IllegalArgumentException("'$value' is not a ${type.simpleName}")
            }
            type.isInstance(value) -> value
            else -> throw IllegalArgumentException("Cannot convert $value to ${type.name}")
        }
    }
}

private fun number(value: Any, type: Class<*>): Number =
    value as? Number ?: throw IllegalArgumentException("Expected a number for $type, got $value")

private fun toRecord(map: Map<*, *>, type: Class<*>): Any {
    val record = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    var c: Class<*>? = type
    while (c != null) {
        for (f in c.declaredFields) {
            if (f.isAnnotationPresent(Field::class.java) && map.containsKey(f.name)) {
                f.isAccessible = true
                f.set(record, convertJsValue(map[f.name], f.type))
            }
        }
        c = c.superclass
    }
    return record
}
