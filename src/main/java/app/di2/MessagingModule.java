/*
 * Hands out a new DefaultTaskScheduler as the TaskScheduler on every call.
 */
package app.di2;

import app.resources.DefaultTaskScheduler;
import app.resources.TaskScheduler;

public class MessagingModule {
    public TaskScheduler provideMessagingHelper() {
        return new DefaultTaskScheduler();
    }
}
