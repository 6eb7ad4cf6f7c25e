package com.raltarel.android.modules.profile.ui.business

import android.app.Activity
import android.view.View
import android.widget.Spinner
import com.google.android.material.textfield.TextInputLayout
import backend.BusinessInfo
import com.raltarel.android.R
import com.raltarel.android.modules.profile.ProfileCustomer
import com.raltarel.android.modules.profile.ui.ProfileFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * Editing one business detail of a business customer from the profile: the company name, its
 * registration number, sector or number of employees, each on its own screen.
 */
@RunWith(RobolectricTestRunner::class)
class EditBusinessFieldTest {
    private val h = AppHarness()
    private val customer = ProfileCustomer(h)

    @After
    fun stop() = h.shutdown()

    /** A business customer registered as Bakery Jansen (Retail, up to 10 employees). */
    private fun openField(route: String): Activity {
        val profile = customer.openProfile(customerType = "BUSINESS") {
            customer.saveBusinessDetails(it, """{"business_name":"Bakery Jansen","sector":"Retail","employee_count":10}""")
        }
        customer.navigate(route)
        assertNotNull(customer.shown<EditBusinessFieldFragment>(profile))
        return profile
    }

    private fun field(activity: Activity, id: Int) = activity.findViewById<TextInputLayout>(id)

    private fun save(activity: Activity) {
        activity.findViewById<View>(R.id.save_button).performClick()
        h.settle()
    }

    private fun pick(spinner: Spinner, label: String) {
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it)?.toString() == label })
        h.settle(2)
    }

    private fun closed(activity: Activity) = customer.shown<ProfileFragment>(activity) != null

    @Test
    fun companyNameChangedIsSavedAndTheScreenCloses() {
        val profile = openField("BUSINESS_NAME")
        val texts = AppHarness.texts(profile.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Company name", "The name of your company")))
        val name = field(profile, R.id.form_business_name)
        assertEquals("Bakery Jansen", name.editText!!.text.toString())
        // Only the edited field is shown.
        assertFalse(field(profile, R.id.form_business_number).isShown)
        assertFalse(profile.findViewById<View>(R.id.sector_view).isShown)

        name.editText!!.setText("Bakery Jansen & Daughters")
        save(profile)

        assertEquals(BusinessInfo("Bakery Jansen & Daughters", null, "Retail", 10), h.backend.businessDetails(customer.userId))
        assertTrue(closed(profile))
    }

    @Test
    fun emptyCompanyNameIsNotSent() {
        val profile = openField("BUSINESS_NAME")
        field(profile, R.id.form_business_name).editText!!.setText("")
        save(profile)

        assertEquals("Please enter your company name", field(profile, R.id.form_business_name).error?.toString())
        assertEquals("Bakery Jansen", h.backend.businessDetails(customer.userId)?.businessName)
        assertFalse(closed(profile))
    }

    @Test
    fun registrationNumberNeedsEightDigits() {
        val profile = openField("BUSINESS_REGISTRATION_NUMBER")
        assertTrue(AppHarness.texts(profile.window.decorView).contains("Registration number"))
        val number = field(profile, R.id.form_business_number)

        number.editText!!.setText("1234567")
        save(profile)
        assertEquals("Please enter an 8-digit registration number", number.error?.toString())
        assertEquals(null, h.backend.businessDetails(customer.userId)?.registrationNumber)

        number.editText!!.setText("12345678")
        save(profile)
        assertEquals(BusinessInfo("Bakery Jansen", "12345678", "Retail", 10), h.backend.businessDetails(customer.userId))
        assertTrue(closed(profile))
    }

    @Test
    fun sectorAndEmployeesArePickedFromTheirLists() {
        val profile = openField("BUSINESS_SECTOR")
        val sector = profile.findViewById<Spinner>(R.id.sector_view)
        assertEquals("Retail", sector.selectedItem?.toString())
        pick(sector, "Hospitality")
        save(profile)
        assertEquals(BusinessInfo("Bakery Jansen", null, "Hospitality", 10), h.backend.businessDetails(customer.userId))
        assertTrue(closed(profile))

        customer.navigate("BUSINESS_EMPLOYEE_COUNT")
        val employees = profile.findViewById<Spinner>(R.id.number_of_employees_view)
        assertEquals("2 - 10", employees.selectedItem?.toString())
        pick(employees, "11 - 50")
        save(profile)
        assertEquals(BusinessInfo("Bakery Jansen", null, "Hospitality", 50), h.backend.businessDetails(customer.userId))
    }
}
