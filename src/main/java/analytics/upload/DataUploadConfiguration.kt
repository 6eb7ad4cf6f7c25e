/*
 * Derives upload delay bounds from an UploadFrequency interval. For example, an interval of 1000
 * ms gives a maximum delay of 10000 ms and a minimum of 5000 ms.
 */
package analytics.upload

import config.UploadFrequency

data class DataUploadConfiguration(val frequency: UploadFrequency, val maxBatchesPerUploadJob: Int) {
    val uploadFrequencyMs: Long = frequency.intervalMs
    val maxUploadDelayMs: Long = frequency.intervalMs * 10.toLong()
    val minUploadDelayMs: Long = uploadFrequencyMs * 5.toLong()

    companion object
}
