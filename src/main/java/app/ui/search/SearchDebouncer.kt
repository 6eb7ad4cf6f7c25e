package app.ui.search

import android.text.Editable
import android.widget.EditText
import app.resources.TaskScheduler
import com.raltarel.android.ui.widget.search.SearchEditText
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import ui.util.DebouncedTextWatcher
import ui.util.DebouncedTextWatcher.DelayedTask

/**
 * Debounces search query input.
 *
 * Waits 200ms after user stops typing before triggering search.
 * Only triggers for queries with 2+ characters.
 *
 * @param scheduler Task scheduler for deferred execution
 * @param input SearchEditText to watch for text changes
 * @param searchEngine Listener to notify when search should execute
 */
class SearchDebouncer(
    scheduler: TaskScheduler?,
    input: SearchEditText,
    private val searchEngine : SearchListener
) : DebouncedTextWatcher(scheduler) {

    companion object

    /**
     * A weak reference stops a pending task from keeping the field alive. If the field has been
     * collected, the task does nothing.
     */
    private val inputRef = WeakReference<EditText>(input)

    /**
     * Creates a task that searches after 200ms delay.
     */
    override fun createTask(): DelayedTask {
        return object : DelayedTask(200, TimeUnit.MILLISECONDS) {
            override fun run() {
                // SearchEditText supplies its own query. Any other EditText falls back to its
                // raw text.
                inputRef.get()?.let { editText ->
                    when (editText) {
                        is SearchEditText -> searchEngine.onQueryChanged(editText.query)
                        else -> searchEngine.onQueryChanged(editText.text.toString())
                    }
                }
            }
        }
    }

    /**
     * Only schedules search for queries with 2+ characters.
     */
    override fun shouldSchedule(s: Editable) = s.length > 1

    /**
     * Interface for search query changes.
     */
    interface SearchListener {
        /** Called when query is ready to be searched */
        fun onQueryChanged(query: String)
    }
}
