package app.binding

/**
 * Extra listener a list can hand to a [ShoppingTileView] for tiles of articles that cannot be
 * changed; CartProductPresenter.bindExtras accepts it but takes no action on it.
 */
interface ImmutableArticleTileListener
