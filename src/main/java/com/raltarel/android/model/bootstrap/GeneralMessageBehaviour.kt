/*
 * Lists the message display positions to poll, parcelled through Parcelize.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcelable
import com.raltarel.android.model.Message
import kotlinx.parcelize.Parcelize

@Parcelize
data class GeneralMessageBehaviour(val displayPositionsToPoll: List<Message.DisplayPosition>) : Parcelable
