package ai.syrovio.app.security.main.scan

import com.google.gson.reflect.TypeToken

/** TypeToken subclass that carries a generic type for Gson. */
class TypeTokenHolder internal constructor() : TypeToken<Any>()
