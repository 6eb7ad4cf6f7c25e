package api

import com.raltarel.android.model.MgmMessage
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Invite a friend: the message the user shares with their invite code is registered first; its id
 * goes into the shared link.
 */
interface InviteApi {
    /** Body: "invite_code" (the user's own) and "message". */
    @POST("/api/{api_version}/user/invite/message")
    fun shareMessage(@Body body: Map<String, String>): Single<MgmMessage>
}
