/*
 * Predicate that keeps a BasePayload and returns false only when its type is UNSUPPORTED.
 */
package app.delivery

import com.raltarel.android.model.targeted.content.payload.BasePayload

class UnsupportedPayloadFilter: Function1<BasePayload, Boolean> {

    override fun invoke(item: BasePayload): Boolean {
        return item.type != BasePayload.Type.UNSUPPORTED
    }
}
