package app.navigation

import androidx.navigation.fragment.NavHostFragment

/**
 * A navigator over one nav graph hosted by the given NavHostFragment (for example the intro
 * flow). Without a host fragment, one is created for defaultGraphRes.
 */
abstract class GraphNavigator(
    graph: NavHostFragment? = null,
    defaultGraphRes: Int
) : BaseNavigator(fragment = graph, graphId = defaultGraphRes)
