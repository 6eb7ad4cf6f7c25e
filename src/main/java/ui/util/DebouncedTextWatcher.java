/*
 * Debounces text edits. After each change the subclass decides through shouldSchedule whether work
 * is due, any pending task is cancelled, and if work is due a fresh task from createTask is
 * scheduled after its own delay. Only the task from the latest qualifying edit stays pending.
 */
package ui.util;

import android.text.Editable;
import android.text.TextWatcher;

import app.resources.TaskScheduler;

import java.util.concurrent.TimeUnit;

public abstract class DebouncedTextWatcher implements TextWatcher {
    private DelayedTask pendingTask;
    private TaskScheduler scheduler;

    public static abstract class DelayedTask implements Runnable {
        /**
         * Holds the delay amount in the given unit, whatever the field name says; afterTextChanged
         * passes both values to the scheduler.
         */
        final long delayMillis;
        final TimeUnit unit;

        public DelayedTask(long delay, TimeUnit unit) {
            this.delayMillis = delay;
            this.unit = unit;
        }
    }

    public abstract DelayedTask createTask();

    public abstract boolean shouldSchedule(Editable s);

    public DebouncedTextWatcher(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable e) {
        boolean shouldScheduleTask = shouldSchedule(e);
        // The cancel comes first so that each new edit replaces the earlier task. pendingTask is
        // null here on the first edit, or after an edit that scheduled nothing.
        this.scheduler.cancel(this.pendingTask);
        if (shouldScheduleTask) {
            DelayedTask newTask = createTask();
            this.pendingTask = newTask;
            this.scheduler.schedule(newTask, newTask.delayMillis, newTask.unit);
            return;
        }
        // Cleared so that a later cancel() has no stale task to cancel.
        this.pendingTask = null;
    }

    public final void cancel() {
        this.scheduler.cancel(this.pendingTask);
    }
}
