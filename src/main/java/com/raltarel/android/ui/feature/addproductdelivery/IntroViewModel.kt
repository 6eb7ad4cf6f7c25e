package com.raltarel.android.ui.feature.addproductdelivery

import androidx.lifecycle.ViewModel
import viewmodel.SingleLiveEvent

/**
 * State of a feature intro, held by the activity that hosts it: [onContinue] tells that host, through
 * [continueEvent], that the user is done with the intro.
 */
class IntroViewModel : ViewModel() {

    val continueEvent = SingleLiveEvent<Unit>()

    fun onContinue() {
        continueEvent.value = Unit
    }
}
