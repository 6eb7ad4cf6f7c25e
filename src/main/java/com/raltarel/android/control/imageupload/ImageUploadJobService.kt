package com.raltarel.android.control.imageupload

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.SharedPreferences
import android.os.PersistableBundle
import com.google.gson.Gson
import account.DeliveryRepository
import app.instance.InstanceHolder
import javax.inject.Inject

/**
 * Retries an upload that failed earlier, using data saved in prefs under the delivery id passed in
 * the job extras.
 */
class ImageUploadJobService: JobService(), UploadWorker {
    @Inject override lateinit var deliveryControl: DeliveryRepository
    @Inject lateinit var prefs: SharedPreferences
    @Inject lateinit var gson: Gson

    override lateinit var data: UploadData
    override @Volatile var attempt = 0

    private var jobParameters: JobParameters? = null

    override fun onCreate() {
        super.onCreate()
        InstanceHolder.getInstance().injectImageUploadJobService(this)
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        jobParameters = params
        val bundle = params?.extras ?: PersistableBundle()

        readUploadData(bundle)

        // Zero means nothing was loaded (no id, no stored data, or no articles), so the job ends
        // at once. Otherwise inject() starts the work and true keeps the job running until
        // jobFinished.
        return if (attempt == 0) {
            false
        } else {
            inject()
            true
        }
    }

    /**
     * Returning true asks the scheduler to run the job again if the system stops it.
     */
    override fun onStopJob(params: JobParameters?) = true

    private fun readUploadData(bundle: PersistableBundle) {
        // Without a delivery id, data stays uninitialized and attempt stays 0.
        val deliveryId = bundle.getString("extra_delivery_id") ?: return
        val jsonUploadData = loadFailedUpload(deliveryId)

        if (!jsonUploadData.isNullOrEmpty()) {
            data = gson.fromJson(jsonUploadData, UploadData::class.java)
            attempt = data.articles.size
        }
    }

    override fun onUploadSuccess() {
        clearFailedUpload(data.deliveryId)
        jobFinished(jobParameters, false)
    }

    override fun onUploadFailure() {
        val deliveryId = data.deliveryId
        val jsonUploadData = gson.toJson(data)
        storeFailedUpload(deliveryId, jsonUploadData)
        // True asks for a reschedule. The data is committed first so the next run can load it.
        jobFinished(jobParameters, true)
    }

    /**
     * Store upload [data] for [deliveryId] in the [prefs]
     *
     * Deletes a string entry stored under the bare [deliveryId] key and writes the data
     * with the key specific for image uploads
     */
    private fun storeFailedUpload(deliveryId: String, data: String) {
        @Suppress("UNCHECKED_CAST")
        val value = prefs.all[deliveryId] as? String
        if (value != null) {
            prefs.edit().remove(deliveryId).apply()
        }

        // commit() writes synchronously, so the entry exists before the job is rescheduled.
        prefs.edit().putString("PREFS_ORDER_IMAGE_UPLOAD_FAIL_" + deliveryId, data).commit()
    }

    /**
     * Loads upload data for [deliveryId] from the preferences or returns an empty string if there is no data
     *
     * A string entry stored under the bare [deliveryId] key is written to the image upload key
     * if that doesn't exist yet, and the bare entry is cleared.
     */
    private fun loadFailedUpload(deliveryId: String): String? {
        val deprecatedKey = deliveryId
        val key = "PREFS_ORDER_IMAGE_UPLOAD_FAIL_" + deliveryId
        @Suppress("UNCHECKED_CAST") val value = prefs.all[deprecatedKey] as? String
        if (value != null) {
            // An entry already under the image upload key takes precedence over the bare one.
            if (!prefs.contains(key)) {
                prefs.edit().putString(key, value).commit()
            }
            prefs.edit().remove(deprecatedKey).apply()
        }

        // An empty result is treated as no data by readUploadData.
        return prefs.getString(key, value ?: "")
    }

    private fun clearFailedUpload(deliveryId: String) {
        val key = "PREFS_ORDER_IMAGE_UPLOAD_FAIL_" + deliveryId
        if (prefs.contains(key)) {
            prefs.edit().remove(key).commit()
        }
    }
}
