/*
 * Groups a list of messages with a nullable query interval.
 */
package com.raltarel.android.model

data class MessagesWrapper(val messages: List<Message>, val queryInterval: Long?)
