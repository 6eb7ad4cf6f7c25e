/*
 * Actions a campaign screen reports, matched by exact constant name.
 */
package app.campaign

enum class CampaignEvent {
    GIFT_SELECTED,
    GIFT_REJECTED,
    CAMPAIGN_DISMISSED
}
