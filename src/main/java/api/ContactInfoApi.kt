/*
 * Retrofit declarations that fetch customer-service contact information, either from the api path
 * or from the public-api path, where the caller passes the country as a header.
 */
package api

import com.raltarel.android.model.CSContactInformation
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Header

interface ContactInfoApi
{
    @GET("/api/{api_version}/cs-contact-info")
    fun getCsContactInfo(): Single<CSContactInformation>

    @GET("/public-api/{api_version}/cs-contact-info")
    fun getPublicCsContactInfo(@Header("picnic-country") country: String): Single<CSContactInformation>
}
