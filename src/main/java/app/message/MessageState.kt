/*
 * States stored per message row; rows first created on display start DISPLAYABLE.
 */
package app.message

enum class MessageState {
  ARCHIVED, DISPLAYABLE, MINIMIZED
}
