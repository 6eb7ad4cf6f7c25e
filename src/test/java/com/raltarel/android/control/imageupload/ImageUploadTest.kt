package com.raltarel.android.control.imageupload

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.PersistableBundle
import android.preference.PreferenceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness
import java.io.File

/**
 * Uploading delivery-feedback photos: ImageUploadService started with the upload data, and
 * ImageUploadJobService retrying what failed once the network is back.
 */
@RunWith(RobolectricTestRunner::class)
class ImageUploadTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    private fun photo(name: String, bytes: Int): String {
        val f = File(harness!!.app.cacheDir, name)
        f.writeBytes(ByteArray(bytes) { (it % 251).toByte() })
        return f.path
    }

    private fun uploadData() = UploadData("delivery-1", listOf(
        UploadArticle("article-1", photo("a1.jpg", 2048)),
        UploadArticle("article-2", photo("a2.jpg", 1024))))

    private fun startUpload(data: UploadData): ImageUploadService {
        val intent = Intent(harness!!.app, ImageUploadService::class.java).putExtra("upload_data", data)
        return Robolectric.buildService(ImageUploadService::class.java, intent).create().startCommand(0, 1).get()
    }

    @Test
    fun uploadsEachPhoto() {
        val harness = AppHarness().also { this.harness = it }
        val userId = harness.signIn()
        startUpload(uploadData())
        assertTrue(harness.settleUntil { harness.backend.images(userId).size == 2 })
        val images = harness.backend.images(userId)
        assertEquals(listOf("a1.jpg", "a2.jpg"), images.map { it.fileName })
        assertEquals(listOf(2048, 1024), images.map { it.bytes.size })
        assertTrue(images.all { it.context == "ORDER_RATING" })
        val scheduler = harness.app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        assertTrue(scheduler.allPendingJobs.isEmpty())
    }

    @Test
    fun failedUploadIsRetriedByTheJob() {
        val harness = AppHarness().also { this.harness = it }
        val userId = harness.signIn()
        harness.backend.unreachablePaths += "images"
        startUpload(uploadData())
        val scheduler = harness.app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        assertTrue(harness.settleUntil { scheduler.allPendingJobs.isNotEmpty() })
        val job = scheduler.allPendingJobs.single()
        assertEquals(ImageUploadJobService::class.java.name, job.service.className)
        assertEquals("delivery-1", job.extras.getString("extra_delivery_id"))
        val prefs = PreferenceManager.getDefaultSharedPreferences(harness.app)
        assertTrue(prefs.contains("PREFS_ORDER_IMAGE_UPLOAD_FAIL_delivery-1"))
        assertTrue(harness.backend.images(userId).isEmpty())

        // The network is back: the scheduler runs the job with its extras.
        harness.backend.unreachablePaths -= "images"
        val jobService = Robolectric.buildService(ImageUploadJobService::class.java).create().get()
        assertTrue(jobService.onStartJob(jobParameters(job.extras)))
        assertTrue(harness.settleUntil { shadowOf(jobService).isJobFinished })
        assertFalse(shadowOf(jobService).isRescheduleNeeded)
        assertEquals(listOf("a1.jpg", "a2.jpg"), harness.backend.images(userId).map { it.fileName })
        assertFalse(prefs.contains("PREFS_ORDER_IMAGE_UPLOAD_FAIL_delivery-1"))

        // Nothing stored for a delivery: the job has nothing to do.
        assertFalse(Robolectric.buildService(ImageUploadJobService::class.java).create().get()
            .onStartJob(jobParameters(PersistableBundle().apply { putString("extra_delivery_id", "delivery-2") })))
    }

    /** JobParameters as the scheduler hands them to the job (its constructor is hidden). */
    private fun jobParameters(extras: PersistableBundle): JobParameters {
        val c = JobParameters::class.java.declaredConstructors.maxByOrNull { it.parameterCount }!!
        c.isAccessible = true
        val args = c.parameterTypes.map {
            when (it) {
                PersistableBundle::class.java -> extras
                Int::class.javaPrimitiveType -> 1
                Boolean::class.javaPrimitiveType -> false
                else -> null
            }
        }
        return c.newInstance(*args.toTypedArray()) as JobParameters
    }
}
