package account

import app.exceptions.ExceptionHandler
import ow.b_2
import io.reactivex.rxjava3.core.t_2

class ReloadSignal(private val exceptionHandler: ExceptionHandler) {
    private val signals: b_2<Unit> = b_2.c()
    /**
     * Every call returns this same stream instance, so all observers share it.
     */
    private val seenKeys = mutableSetOf<String>()

    fun observeSignals(): t_2<Unit> {
        return signals
    }
}
