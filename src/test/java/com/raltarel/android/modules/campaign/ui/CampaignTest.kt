package com.raltarel.android.modules.campaign.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.campaign.CampaignFragment
import app.command.ShoppingFragment
import backend.Household
import com.raltarel.android.ui.activity.SplashActivity
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The campaign screen (campaign mini-app) opened from a link, and what closing it does.
 */
@RunWith(RobolectricTestRunner::class)
class CampaignTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    /** A returning customer opens a campaign link; the home comes up, then the campaign screen over it. */
    private fun openCampaign(): Triple<AppHarness, TabNavigationActivity, CampaignActivity> {
        val h = AppHarness().also { harness = it }
        h.signIn(h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true))
        h.start(Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://campaign/uc-7")).setClass(h.app, SplashActivity::class.java))
        val home = h.followStartedActivity() as TabNavigationActivity
        val campaign = h.followStartedActivity()
        assertTrue("campaign: $campaign", campaign is CampaignActivity)
        return Triple(h, home, campaign as CampaignActivity)
    }

    private fun storePage(home: TabNavigationActivity) =
        AppHarness.visibleFragments(home).filterIsInstance<ShoppingFragment>().single()

    private fun close(h: AppHarness, status: String) {
        ElectrodeBridgeHolder.emitEvent("com.midemex.campaignapi.ern.api.event.onCampaignClose", Bundle().apply { putString("status", status) })
        h.settle()
    }

    @Test
    fun giftChosenInTheCampaignRefreshesBasketAndStoreThenCloses() {
        val (h, home, campaign) = openCampaign()
        val miniApp = AppHarness.visibleFragments(campaign).filterIsInstance<CampaignFragment>().single()
        assertEquals("MideMexCampaignMiniApp", miniApp.miniAppName)
        assertEquals("uc-7", miniApp.initialProps.getString("userCampaignId"))
        val page = storePage(home)
        val requests = h.backend.requests.size

        close(h, "GIFT_SELECTED")
        assertTrue(campaign.isFinishing)
        assertEquals(listOf("GET /api/15/cart"), h.backend.requests.drop(requests))
        // The store page is rendered again (a new mini-app view under the same view id) for the changed session.
        assertNotSame(page, storePage(home))
        assertEquals(page.instanceId, storePage(home).instanceId)
    }

    @Test
    fun dismissedCampaignClosesWithoutRefreshing() {
        val (h, home, campaign) = openCampaign()
        val page = storePage(home)
        val requests = h.backend.requests.size

        close(h, "CAMPAIGN_DISMISSED")
        assertTrue(campaign.isFinishing)
        assertTrue(h.backend.requests.drop(requests).none { it.endsWith("/cart") })
        assertSame(page, storePage(home))
    }
}
