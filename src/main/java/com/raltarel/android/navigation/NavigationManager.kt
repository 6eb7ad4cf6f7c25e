package com.raltarel.android.navigation

/**
 * The older screens' name for the app's navigation router: the injected object that holds the
 * current navigator (getHost/setHost, set by BaseActivity and TabNavigationActivity) and opens
 * products, pages, deep links and the other destinations. It is the live [app.support.DeepLinkRouter].
 * Calls the older screens wrote as `state`, `navigationState`, `getCurrentNavigator()` and the like
 * are `getHost()` here.
 */
typealias NavigationManager = app.support.DeepLinkRouter
