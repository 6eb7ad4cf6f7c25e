package app.order.banner

/**
 * Banner source for the French market (chosen by AppModule.provideLocalAssets for Country.FR). It
 * has no seasonal variant of its own, so every position uses the default images.
 */
class FrBannerSource : DefaultBannerSource()
