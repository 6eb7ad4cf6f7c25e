package com.raltarel.android.debug.cards

import com.raltarel.android.debug.DebugCard
import com.raltarel.android.model.UserInfo

/** The signed-in customer as the app last loaded it; no rows when nobody is known. */
class UserInfoDebugCard(private val userInfo: UserInfo?) : DebugCard {
    override val title = "User"

    override fun rows(): List<Pair<String, String?>> {
        val info = userInfo ?: return listOf("User" to null)
        return listOf(
            "Id" to info.userId,
            "Name" to listOfNotNull(info.firstname, info.lastname).joinToString(" "),
            "E-mail" to info.contactEmail,
            "Phone" to info.phone,
            "Customer type" to info.customerType?.toString(),
            "Deliveries" to "${info.completedDeliveries ?: 0} of ${info.totalDeliveries ?: 0} completed",
        )
    }
}
