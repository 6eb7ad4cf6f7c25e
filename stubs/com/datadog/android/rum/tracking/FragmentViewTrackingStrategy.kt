// Stand-in for the Datadog Android SDK (com.datadog.android.rum.tracking.FragmentViewTrackingStrategy).
package com.datadog.android.rum.tracking

import androidx.fragment.app.Fragment

class FragmentViewTrackingStrategy(
    val trackArguments: Boolean,
    val supportFragmentComponentPredicate: ComponentPredicate<Fragment>
)
