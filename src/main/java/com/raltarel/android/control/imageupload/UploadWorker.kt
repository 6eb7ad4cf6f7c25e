package com.raltarel.android.control.imageupload

import account.DeliveryRepository
import com.raltarel.android.model.ImageUploadContext
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

/**
 * What the upload services share: they hold the [data] to upload and [attempt], the number of
 * photos still to go; [inject] uploads them one after another and ends in [onUploadSuccess] or, at
 * the first failure, [onUploadFailure] with [data] left holding the photos not yet uploaded.
 */
interface UploadWorker {
    var deliveryControl: DeliveryRepository
    var data: UploadData
    var attempt: Int

    fun onUploadSuccess()

    fun onUploadFailure()

    fun inject() {
        val articles = data.articles
        Observable.fromIterable(articles)
            .concatMapSingle { article ->
                deliveryControl.uploadImage(File(article.imagePath), ImageUploadContext.ORDER_RATING)
                    .doOnSuccess {
                        attempt--
                        data = data.copy(articles = articles.takeLast(attempt))
                    }
            }
            .ignoreElements()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onUploadSuccess() }, { onUploadFailure() })
    }
}
