/*
 * Keeps an upload running while the service is started, and hands a failed upload on to
 * ImageUploadJobService. onStartCommand reads the UploadData parcel from the intent, sets data and
 * attempt, and only then calls inject(). onUploadFailure reads data, so it must not run before a
 * start command has set it. On failure the data is saved as Gson JSON under a prefixed preference
 * key. A JobScheduler job is then scheduled with only the delivery id, so the job can find that
 * entry.
 */
package com.raltarel.android.control.imageupload

import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.PersistableBundle
import com.google.gson.Gson
import account.DeliveryRepository
import app.instance.InstanceHolder
import java.util.UUID
import javax.inject.Inject

class ImageUploadService : Service(), UploadWorker {
    @Inject override lateinit var deliveryControl: DeliveryRepository
    @Inject lateinit var sharedPreferences: SharedPreferences
    @Inject lateinit var gson: Gson

    override lateinit var data: UploadData
    override @Volatile var attempt = 0

    override fun onBind(intent: Intent?) = binderFor(intent)

    // Binding is not supported
    fun binderFor(intent: Intent?) = null

    override fun onCreate() {
        super.onCreate()
        InstanceHolder.getInstance().injectImageUploadService(this)
    }

    /**
     * Without an "upload_data" extra, data stays unset and inject() is not called.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val uploadData = intent?.getParcelableExtra<UploadData>("upload_data")

        if (uploadData != null) {
            data = uploadData
            // The attempt count is the number of articles, so an upload with 3 articles starts at
            // attempt 3.
            attempt = data.articles.size
            inject()
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUploadFailure() {
        val manager = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // NETWORK_TYPE_NOT_ROAMING is only available from API 24, so older devices fall back to
        // any network.
        val networkType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) JobInfo.NETWORK_TYPE_NOT_ROAMING else JobInfo.NETWORK_TYPE_ANY
        val deliveryId = data.deliveryId
        val json = gson.toJson(data)
        // This is saved before the job is scheduled, so the job finds the JSON under the key built
        // from the same delivery id.
        storeFailedUpload(deliveryId, json)
        val jobId = generateJobId()

        val bundle = PersistableBundle()
        // The job service rebuilds the preference key from this extra.
        bundle.putString("extra_delivery_id", data.deliveryId)

        manager.schedule(
                JobInfo.Builder(jobId, ComponentName(this, ImageUploadJobService::class.java))
                        .setRequiredNetworkType(networkType)
                        .setExtras(bundle)
                        .build())
    }

    // Removes a string entry stored under the bare delivery id key and stores the data under the image upload key
    private fun storeFailedUpload(deliveryId: String, data: String) {
        @Suppress("UNCHECKED_CAST")
        val value = sharedPreferences.all[deliveryId] as? String
        if (value != null) {
            sharedPreferences.edit().remove(deliveryId).apply()
        }

        // commit() writes synchronously, so the entry is on disk before the schedule call below.
        sharedPreferences.edit().putString("PREFS_ORDER_IMAGE_UPLOAD_FAIL_" + deliveryId, data).commit()
    }

    override fun onUploadSuccess() {
        sharedPreferences.edit()
                .remove("order_image_upload_attempt")
                .apply()
    }

    /**
     * The random UUID is reduced to an Int by hashing, because JobInfo takes an Int id.
     */
    private fun generateJobId() = UUID.randomUUID().hashCode()
}
