/*
 * Retrofit declarations that read the reminders as a Flowable and send an updated list back with a
 * PUT, which completes without a response body.
 */
package api

import com.raltarel.android.model.Reminder
import com.raltarel.android.model.Reminders
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

interface RemindersApi
{
    @GET("/api/{api_version}/reminders")
    fun getReminders(): Flowable<Reminders>

    @PUT("/api/{api_version}/reminders")
    fun updateReminders(@Body reminders: List<Reminder>): Completable
}
