/*
 * Dagger module supplying the scheduler provider and a background executor. Both methods are open,
 * so a subclass can swap them.
 */
package app.di2

import app.delivery.PausableThreadPoolExecutor
import dagger.Module
import dagger.Provides
import viewmodel.DefaultSchedulerProvider
import viewmodel.SchedulerProvider
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

@Module
open class ThreadingModule {
    @Provides
    open fun provideSchedulerProvider(): SchedulerProvider {
        return DefaultSchedulerProvider()
    }

    @Provides
    open fun provideExecutorService(): ExecutorService {
        // Arguments follow ThreadPoolExecutor order: one core thread, a maximum of one, a 12-hour
        // keep-alive and an unbounded deque for waiting tasks.
        return PausableThreadPoolExecutor(1, 1, 12, TimeUnit.HOURS, LinkedBlockingDeque())
    }
}
