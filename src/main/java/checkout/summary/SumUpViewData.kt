/*
 * Holds one titled price entry whose optional subs list nests further entries, forming a tree.
 */
package checkout.summary

data class SumUpViewData(
    val title: String,
    val subtitle: String?,
    val price: Int,
    val subs: List<SumUpViewData>?
)
