/*
 * A thread pool whose tasks can be held back. pause sets a flag under a lock. Before running its
 * next task, each worker waits on a condition until resume clears the flag and wakes all waiters.
 */
package app.delivery

import java.util.concurrent.BlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class PausableThreadPoolExecutor(
    corePoolSize: Int,
    maximumPoolSize: Int,
    keepAliveTime: Long,
    unit: TimeUnit,
    workQueue: BlockingQueue<Runnable>
) : ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue) {
    var isPaused: Boolean = false
        private set

    private val lock = ReentrantLock()
    private val resumed = lock.newCondition()

    override fun beforeExecute(thread: Thread, runnable: Runnable) {
        super.beforeExecute(thread, runnable)
        lock.withLock {
            try {
                while (isPaused) resumed.await()
            } catch (ie: InterruptedException) {
                // An interrupt ends the wait early; the flag is set again and the task runs even
                // if still paused.
                thread.interrupt()
            }
        }
    }

    fun pause() {
        lock.withLock {
            isPaused = true
        }
    }

    fun resume() {
        lock.withLock {
            isPaused = false
            resumed.signalAll()
        }
    }
}
