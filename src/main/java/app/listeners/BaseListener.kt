/*
 * Names a PresenterBase subtype that adds no members of its own.
 */
package app.listeners

import profile.editor.PresenterBase

interface BaseListener : PresenterBase
