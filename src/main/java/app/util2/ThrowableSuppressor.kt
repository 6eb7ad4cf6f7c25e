/*
 * Attaches one exception to another as suppressed by calling Throwable's addSuppressed through
 * reflection. The method is looked up once, when the nested object is first used.
 */
package app.util2

import cx.SuppressionCollector
import cx.SuppressionCollectorImpl
import java.lang.reflect.Method

/**
 * Adds suppressed exceptions through reflection, when [Throwable] provides `addSuppressed`.
 */
internal open class ThrowableSuppressor {

  open fun addSuppressed(cause: Throwable, exception: Throwable) {
    // If the lookup found no addSuppressed method, nothing is invoked and the call has no effect.
    SuppressionMethods.addSuppressedMethod?.invoke(cause, exception)
  }

  open fun createCollector(): SuppressionCollector {
    return SuppressionCollectorImpl()
  }

  private object SuppressionMethods {
    @JvmField
    val addSuppressedMethod: Method?

    @JvmField
    val getSuppressedMethod: Method?

    init {
      val throwableMethods = Throwable::class.java.methods
      // Requires exactly one Throwable parameter, so only the addSuppressed(Throwable) overload
      // matches.
      addSuppressedMethod = throwableMethods.firstOrNull {
        it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
      }
      getSuppressedMethod = throwableMethods.firstOrNull {
        it.name == "getSuppressed"
      }
    }
  }
}
