package app.tamper

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.scan.ScanUtils

/**
 * Invokes a member of the native library's interface (NativeInteractor), else of ScanUtils, by its
 * name, with the given arguments; the names come from NativeInteractor (d1, tamperMethodName, i1) or the checks.
 */
object ReflectiveInvoker {

    fun invokeMethod(name: String, vararg args: Any?): Any? {
        // NativeInteractor is searched before ScanUtils, so a name with the same arity in both
        // resolves to NativeInteractor. Overloads are told apart only by argument count; the first
        // match that Class.getMethods lists wins, in no fixed order.
        val (holder, method) = listOf(NativeInteractor, ScanUtils).firstNotNullOfOrNull { holder ->
            holder::class.java.methods.firstOrNull { it.name == name && it.parameterCount == args.size }?.let { holder to it }
        } ?: throw NoSuchMethodException("NativeInteractor.$name with ${args.size} arguments")
        // An exception thrown by the member arrives wrapped in InvocationTargetException.
        return method.invoke(holder, *args)
    }
}
