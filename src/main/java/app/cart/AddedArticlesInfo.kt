package app.cart

/**
 * @property id Id of the article for which we want the quantity
 * @property quantity The quantity of the article
 */
data class AddedArticlesInfo(
        val id: String,
        val quantity: Int
)
