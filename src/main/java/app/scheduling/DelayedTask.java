/*
 * Pairs a runnable with a scheduler and a delay, and schedule() forwards all three to the
 * scheduler. Nothing tracks or cancels earlier schedulings, and the task cannot be swapped, since
 * no method reassigns it.
 */
package app.scheduling;

import app.resources.TaskScheduler;

import java.util.concurrent.TimeUnit;

public class DelayedTask {
    private final long timeout;
    private final TimeUnit timeUnit;
    private final TaskScheduler scheduler;
    private Runnable task;

    public DelayedTask(TaskScheduler taskScheduler, Runnable runnable) {
        // The two-argument form fixes the delay at 5 seconds.
        this(taskScheduler, runnable, 5L, TimeUnit.SECONDS);
    }

    /**
     * Hands the stored runnable to the scheduler after the timeout, so every call schedules it
     * again.
     */
    public void schedule() {
        this.scheduler.schedule(this.task, this.timeout, this.timeUnit);
    }

    public DelayedTask(TaskScheduler taskScheduler, Runnable runnable, long timeout,
            TimeUnit timeUnit) {
        this.scheduler = taskScheduler;
        this.task = runnable;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }
}
