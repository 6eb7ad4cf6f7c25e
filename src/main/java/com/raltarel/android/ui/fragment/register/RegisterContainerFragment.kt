/*
 * Hosts one of two registration forms, NLRegisterFragment or DERegisterFragment, as a child
 * fragment and lets two tab TextViews switch between them. When the view is created, it picks the
 * starting form from the country of the current locale and then wires up the tabs. Each switch
 * replaces the child, restyles both tabs so the active one is white with red text, and registers
 * this fragment as the shown form's callback. A finished registration comes back through
 * onRegistered and is passed on to the host activity.
 */
package com.raltarel.android.ui.fragment.register

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.raltarel.android.R
import app.instance.InstanceHolder
import com.raltarel.android.presentation.screen.register.RegisterPresenterImpl
import com.raltarel.android.utils.CountryUtils
import app.delivery.LocaleManager
import com.raltarel.android.ui.fragment.BaseFragment
import javax.inject.Inject

class RegisterContainerFragment : BaseFragment(), RegisterFragment.Callback {

    /**
     * Safe cast: it is null when the host activity is not a RegisterPresenterImpl or the fragment
     * is detached, and then onRegistered does nothing.
     */
    val badQualityScreen: RegisterPresenterImpl?
        get() = activity as? RegisterPresenterImpl

    @Inject
    lateinit var localeManager: LocaleManager

    /**
     * Each form is created on first use, and the same instance is reused on every later tab
     * switch.
     */
    private val nlRegisterFragment: NLRegisterFragment by lazy { NLRegisterFragment() }
    private val deRegisterFragment: DERegisterFragment by lazy { DERegisterFragment() }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_register_container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This field is assigned here rather than by injection, so it must not be read before
        // onCreate.
        localeManager = InstanceHolder.getInstance().provideLocaleManager()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an attached context, no form is shown and the tabs get no click listeners.
        context?.let {
            val country = localeManager.currentLocale(it).country
            when {
                CountryUtils.isNetherlands(country) -> {
                    showNlForm()
                }
                CountryUtils.isGermany(country) -> {
                    showDeForm()
                }
                else -> showNlForm() // Other countries get the NL form
            }
            requireView().findViewById<TextView>(R.id.regtab_nl).setOnClickListener { showNlForm() }
            requireView().findViewById<TextView>(R.id.regtab_de).setOnClickListener { showDeForm() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRegistered() {
        badQualityScreen?.onRegistrationCompleted()
    }

    private fun showNlForm() {
        replaceFragment(nlRegisterFragment)
        requireView().findViewById<TextView>(R.id.regtab_nl)
            .setBackgroundResource(R.drawable.background_rounded_rectangle_white)
        requireView().findViewById<TextView>(R.id.regtab_nl)
            .setTextColor(ResourcesCompat.getColor(resources, R.color.red_1, this.activity?.theme))
        requireView().findViewById<TextView>(R.id.regtab_de)
            .setBackgroundResource(R.drawable.background_rounded_rectangle)
        requireView().findViewById<TextView>(R.id.regtab_de)
            .setTextColor(ResourcesCompat.getColor(resources, R.color.grey_4, this.activity?.theme))
        // RegisterFragment clears its callback in onDestroy, so setting it on every switch relinks
        // the reused instance each time it is shown again.
        nlRegisterFragment.callback = this
    }

    private fun showDeForm() {
        replaceFragment(deRegisterFragment)
        requireView().findViewById<TextView>(R.id.regtab_nl)
            .setBackgroundResource(R.drawable.background_rounded_rectangle)
        requireView().findViewById<TextView>(R.id.regtab_nl)
            .setTextColor(ResourcesCompat.getColor(resources, R.color.grey_4, this.activity?.theme))
        requireView().findViewById<TextView>(R.id.regtab_de)
            .setBackgroundResource(R.drawable.background_rounded_rectangle_white)
        requireView().findViewById<TextView>(R.id.regtab_de)
            .setTextColor(ResourcesCompat.getColor(resources, R.color.red_1, this.activity?.theme))
        deRegisterFragment.callback = this
    }

    private fun replaceFragment(fragment: BaseFragment) {
        // replace removes whichever form sits in register_fragment, and commit schedules the
        // transaction rather than running it at once.
        childFragmentManager.beginTransaction().replace(R.id.register_fragment, fragment).commit()
    }

}
