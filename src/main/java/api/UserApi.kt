package api

import com.raltarel.android.model.BusinessDetailsResponse
import com.raltarel.android.model.UserInfo
import com.raltarel.android.model.household.HouseholdDetailsResponse
import com.raltarel.android.model.wrapper.UpdateInformation
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * Completable calls report only success or failure; any response body is discarded.
 */
@JvmSuppressWildcards
interface UserApi {

    @POST("/api/{api_version}/user/phone_verification/generate")
    fun generatePhoneVerification(
        @Body body: Map<String, String>
    ): Completable

    @POST("/api/{api_version}/user/phone_verification/verify")
    fun verifyPhone(
        @Body body: Map<String, String>
    ): Completable

    @POST("/api/{api_version}/user/forgot_password")
    fun requestPasswordReset(
        @Body body: Map<String, String>
    ): Completable

    /** Sets the password of a lead-list account from its activation link ("token"); signs in like login. */
    @POST("/api/{api_version}/user/lead/activate")
    fun activateLead(
        @Body body: Map<String, String>
    ): Completable

    /** Makes an account from the registration form; signs in like login (the session comes in a header). */
    @POST("/api/{api_version}/user/signup")
    fun signup(
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Completable

    /** Signs in with an e-mail address (key) and password (secret); the session comes in a header. */
    @POST("/api/{api_version}/user/login")
    fun login(
        @Body body: Map<String, String>
    ): Completable

    @POST("/api/{api_version}/user/logout")
    fun logout(): Completable

    /**
     * Each subscription sends a new request and emits one UserInfo or an error.
     */
    @GET("/api/{api_version}/user")
    fun getUser(): Single<UserInfo>

    /** Changes the user's names, phone number, e-mail address (with "password") or postal address (only the keys sent) and answers the updated user. */
    @PUT("/api/{api_version}/user")
    fun updateUser(
        @Body body: Map<String, String>
    ): Single<UserInfo>

    /**
     * Values are typed Any, so the converter decides how each one is serialized.
     */
    @POST("/api/{api_version}/user-onboarding/household-details")
    fun householdDetails(
        @Body body: Map<String, Any>
    ): Single<HouseholdDetailsResponse>

    @POST("/api/{api_version}/user-onboarding/business-details")
    fun businessDetails(
        @Body body: Map<String, Any>
    ): Single<BusinessDetailsResponse>

    @POST("/api/{api_version}/user/device/register_push")
    fun registerPush(
        @Body body: Map<String, Any>
    ): Completable

    /**
     * Unlike the other user calls, each body key maps to a list of strings.
     */
    @POST("/api/{api_version}/user-onboarding/subscribe-push")
    fun subscribePush(
        @Body body: Map<String, List<String>>
    ): Completable

    @POST("/api/{api_version}/user/suggestion")
    fun suggestion(
        @Body body: Map<String, String>
    ): Completable

    /**
     * The country travels in the picnic-country header, not in the body map.
     */
    @POST("/api/{api_version}/update_check")
    fun updateCheck(
        @Header("picnic-country") country: String,
        @Body body: Map<String, Any>
    ): Single<UpdateInformation>
}
