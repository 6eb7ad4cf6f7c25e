/*
 * Describes a list by listId, with a mutable name, subscription flag and copy(subscribed).
 */
package com.raltarel.android.model

interface ISubscribable {

  val listId: String

  var name: String

  val isSubscribed: Boolean

  fun copy(subscribed: Boolean): ISubscribable
}
