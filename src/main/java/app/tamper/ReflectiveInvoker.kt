package app.tamper

import ai.syrovio.app.security.common.helper.NativeInteractor

/**
 * Invokes a member of the native library's interface (NativeInteractor) by its name, with the
 * given arguments; the names come from NativeInteractor (d1, tamperMethodName, i1) or the checks.
 */
object ReflectiveInvoker {

    fun invokeMethod(name: String, vararg args: Any?): Any? {
        val method = NativeInteractor::class.java.methods.firstOrNull { it.name == name && it.parameterCount == args.size }
            ?: throw NoSuchMethodException("NativeInteractor.$name with ${args.size} arguments")
        return method.invoke(NativeInteractor, *args)
    }
}
