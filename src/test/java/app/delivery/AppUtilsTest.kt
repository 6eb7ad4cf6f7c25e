package app.delivery

import com.raltarel.android.model.ImageExtension
import com.raltarel.android.model.ImageNamespace
import com.raltarel.android.model.household.HouseholdDetails
import com.raltarel.android.model.household.SituationItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {

    @Test
    fun imageUrlsJoinThePartsThatAreThere() {
        assertEquals("https://cdn.example/static/images/recipes/abc/medium.png",
            AppUtils.buildImageUrl("https://cdn.example/static/images", "medium", "abc", ImageExtension.PNG, ImageNamespace.RECIPES))
        assertEquals("abc/small.webp", AppUtils.buildImageUrl(null, "small", "abc", ImageExtension.WEBP, null))
    }

    @Test
    fun householdSituationsCountEachMemberKind() {
        fun counts(details: HouseholdDetails?) = AppUtils.getSituationItems(details).map { it.type to it.count }
        assertEquals(
            listOf(SituationItem.Type.TYPE_ADULTS to 2, SituationItem.Type.TYPE_CHILDREN to 1, SituationItem.Type.TYPE_DOGS to 3, SituationItem.Type.TYPE_CATS to 0),
            counts(HouseholdDetails(adults = 2, children = 1, cats = 0, dogs = 3)))
        assertEquals(listOf(0, 0, 0, 0), counts(null).map { it.second })
    }
}
