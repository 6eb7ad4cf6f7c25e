package com.raltarel.android.model.targeted.content

import com.google.gson.annotations.SerializedName

/**
 * The type of actions that can be performed by targeted content, each identified by its link.
 */
enum class Action(val link: String) {
    /**
     * The SerializedName values are the JSON names Gson maps to each constant; link is a separate
     * key matched only by fromLink.
     */
    @SerializedName("action_go_to_appstore") ACTION_GO_TO_PLAY_STORE("go_to_appstore"),
    @SerializedName("action_go_to_mgm") ACTION_GO_TO_MGM("go_to_mgm"),
    @SerializedName("action_go_to_promotions") ACTION_GO_TO_PROMOTIONS("go_to_promotions"),
    @SerializedName("action_go_to_purchased") ACTION_GO_TO_PURCHASED("go_to_purchased"),
    @SerializedName("action_go_to_search") ACTION_GO_TO_SEARCH("go_to_search"),
    @SerializedName("action_go_to_store") ACTION_GO_TO_STORE("go_to_store"),
    @SerializedName("action_go_to_reminders") ACTION_GO_TO_REMINDERS("go_to_reminders"),
    @SerializedName("action_go_to_cart") ACTION_GO_TO_CART("go_to_cart"),
    /**
     * Has no SerializedName; it is the fromLink result for any unknown link.
     */
    UNSUPPORTED("unsupported");

    companion object {
        /**
         * Returns the first action with the given link, or [UNSUPPORTED] if none matches.
         */
        fun fromLink(link: String): Action {
            // Every link is distinct, so the first match is the only match.
            for (action in values()) {
                if (action.link == link) return action
            }
            return UNSUPPORTED
        }
    }
}
