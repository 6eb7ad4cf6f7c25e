package com.raltarel.android.model.targeted.content

import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.link.Link
import com.raltarel.android.model.targeted.content.payload.BasePayload
import com.raltarel.android.model.targeted.content.payload.NoOpPayload

/**
 * The generic container that represents targeted content.
 *
 * @property payload The payload ([BasePayload]) that the content contains.
 * @property id The id of the content.
 * @property displayPosition The display position of the content.
 * May be null if the content does not specify an explicit display position.
 * @property links The links for the content.
 * @property decorators The list of decorators for the content.
 */
class Content(val payload: BasePayload, val id: String, val displayPosition: DisplayPosition? = null, private val links: List<Link>? = null, private val decorators: List<Decorator>? = null) {
    companion object {
        /**
         * Builds content with a NoOpPayload, id "FALLBACK" and no links or decorators, keeping the
         * given position, which may be null.
         */
        @JvmStatic fun getFallbackContent(position: DisplayPosition?): Content {
            return Content(NoOpPayload(), "FALLBACK", position)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Content) return false

        // Delegates to the payload's own equals; MGMPayload and TemplatedPayload compare field by
        // field.
        if (payload != other.payload) return false
        if (id != other.id) return false
        if (displayPosition != other.displayPosition) return false
        // Lists compare element by element and in order, so decorators use their own equals, e.g.
        // ReplacementDecorator by replacementType.
        if (links != other.links) return false
        if (decorators != other.decorators) return false

        return true
    }

    override fun hashCode(): Int {
        // payload and id are non-null and hashed directly; the nullable fields add 0 when null.
        var result = payload.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (displayPosition?.hashCode() ?: 0)
        result = 31 * result + (links?.hashCode() ?: 0)
        result = 31 * result + (decorators?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Content(payload=$payload, id=$id, displayPosition=$displayPosition, links=$links, decorators=$decorators)"
    }
}
