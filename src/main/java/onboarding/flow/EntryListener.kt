/*
 * Callbacks the entry fragment calls when the embedded screen reports navigation or a customer
 * type choice.
 */
package onboarding.flow

import com.raltarel.android.model.CustomerType

interface EntryListener {
    fun onBack()

    fun onRegister()
    fun onLogin()
    fun onResetPassword()

    fun onSignUp()

    fun onCustomerTypeSelected(customerType: CustomerType?)
}
