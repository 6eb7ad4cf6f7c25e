/*
 * Describes a templated piece of targeted content: template and version ids, a version name, a
 * content string, a private parameter list and a list of Action values, with its type fixed to
 * TEMPLATED. Gson alternate names let the ids and the name arrive under either of two JSON keys.
 * Equality, hashing and toString cover every field, including the private parameters.
 */
package com.raltarel.android.model.targeted.content.payload

import android.os.Parcel
import com.google.gson.annotations.SerializedName
import com.raltarel.android.model.targeted.content.Action

/**
 * The payload for templated content.
 */
class TemplatedPayload : BasePayload() {
    /**
     * Gson accepts "template_id" or "id"; if both appear, the one read last is kept.
     */
    @SerializedName(value = "template_id", alternate = ["id"]) val templateId: String? = null

    @SerializedName(value = "version_id", alternate = ["version"]) val versionId: String? = null

    @SerializedName(value = "version_name", alternate = ["name"]) val versionName: String? = null
    val content: String? = null
    private val parameters: List<String>? = null
    val actions: List<Action>? = null
    override val type: Type = Type.TEMPLATED

    override fun describeContents(): Int = 0

    /** Nothing reads targeted content back from a parcel; only the type is written. */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type.name)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TemplatedPayload) return false

        if (templateId != other.templateId) return false
        if (versionId != other.versionId) return false
        if (versionName != other.versionName) return false
        if (content != other.content) return false
        // Lists compare element by element, so the same actions in another order make two payloads
        // unequal.
        if (parameters != other.parameters) return false
        if (actions != other.actions) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = templateId?.hashCode() ?: 0
        result = 31 * result + (versionId?.hashCode() ?: 0)
        result = 31 * result + (versionName?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (parameters?.hashCode() ?: 0)
        result = 31 * result + (actions?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "TemplatedPayload(templateId=$templateId, versionId=$versionId, versionName=$versionName, content=$content, parameters=$parameters, actions=$actions, type=$type)"
    }
}
