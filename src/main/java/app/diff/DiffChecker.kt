/*
 * Declares four old-versus-new comparisons of ImmutableArticleTileListener instances (identity,
 * content, group and order), which implementations must answer for each pair.
 */
package app.diff

internal interface DiffChecker {
    fun isSameItem(
        old: ImmutableArticleTileListener<*>,
        new: ImmutableArticleTileListener<*>
    ): Boolean

    fun isSameContent(
        old: ImmutableArticleTileListener<*>,
        new: ImmutableArticleTileListener<*>
    ): Boolean

    fun isSameGroup(
        old: ImmutableArticleTileListener<*>,
        new: ImmutableArticleTileListener<*>
    ): Boolean

    fun isSameOrder(
        old: ImmutableArticleTileListener<*>,
        new: ImmutableArticleTileListener<*>
    ): Boolean
}
