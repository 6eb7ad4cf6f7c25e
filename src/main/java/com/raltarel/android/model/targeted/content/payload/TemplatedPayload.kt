package com.raltarel.android.model.targeted.content.payload

import com.google.gson.annotations.SerializedName
import com.raltarel.android.model.targeted.content.Action

/**
 * The payload for templated content.
 */
class TemplatedPayload : BasePayload() {
    /**
     * Reads "template_id" or "id" and always writes "template_id"; when both appear, Gson keeps
     * the last one read.
     */
    @SerializedName(value = "template_id", alternate = ["id"]) val templateId: String? = null

    /**
     * Accepts "version_id" or "version" on read; writes "version_id".
     */
    @SerializedName(value = "version_id", alternate = ["version"]) val versionId: String? = null

    /**
     * Accepts "version_name" or "name" on read; writes "version_name".
     */
    @SerializedName(value = "version_name", alternate = ["name"]) val versionName: String? = null
    val content: String? = null
    /**
     * Private, yet still part of equals and hashCode.
     */
    private val parameters: List<String>? = null
    /**
     * Elements map through each Action's SerializedName; Gson reads an unrecognised name as a null
     * element, not UNSUPPORTED.
     */
    val actions: List<Action>? = null
    private val type: Type? = null
    override fun getType(): Type? {
        return type
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TemplatedPayload) return false

        if (templateId != other.templateId) return false
        if (versionId != other.versionId) return false
        if (versionName != other.versionName) return false
        if (content != other.content) return false
        if (parameters != other.parameters) return false
        if (actions != other.actions) return false
        if (getType() != other.getType()) return false

        return true
    }

    override fun hashCode(): Int {
        var result = templateId?.hashCode() ?: 0
        result = 31 * result + (versionId?.hashCode() ?: 0)
        result = 31 * result + (versionName?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (parameters?.hashCode() ?: 0)
        result = 31 * result + (actions?.hashCode() ?: 0)
        result = 31 * result + (getType()?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TemplatedPayload(templateId=$templateId, versionId=$versionId, versionName=$versionName, content=$content, parameters=$parameters, actions=$actions, type=${getType()})"
    }
}
