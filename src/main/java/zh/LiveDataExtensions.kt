package zh

import androidx.lifecycle.MutableLiveData

/** Sets [newValue] when it differs from the current value, so observers see changes only. */
fun <T> MutableLiveData<T>.updateValue(newValue: T?) {
    if (value != newValue) value = newValue
}
