package app.resources;

import java.util.concurrent.TimeUnit;

/**
 * Runs small tasks later on the thread the app's UI works on: at once (after the current
 * message), after a delay, and drops a task that has not run yet.
 */
public interface TaskScheduler {

    void post(Runnable task);

    void schedule(Runnable task, long delay, TimeUnit unit);

    /** Drops [task] if it is still waiting; null is ignored. */
    void cancel(Runnable task);
}
