/*
 * Turns an OkHttp call outcome into an ApiResponse and hands it to the optional listener.
 */
package app.network3

import app.network.model.ApiResponse
import app.network.util.ResponseCodes
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ResponseCallback(private val callback: ((ApiResponse) -> Unit)?) :
    Callback {

    override fun onResponse(call: Call, response: Response) {
        if (callback == null) {
            // With no listener the response is closed so its connection is released.
            response.close()
            return
        }

        val code = response.code
        // string() reads the whole body into memory and closes it; a missing body gives null.
        val body = response.body?.string()
        val success: Boolean = ResponseCodes.isSuccess(code)
        val result = ApiResponse(
            success = success, body = body, code = code
        )
        callback.invoke(
            result
        )
    }

    override fun onFailure(call: Call, e: IOException) {
        callback?.invoke(ApiResponse(message = e.message))
    }


}
