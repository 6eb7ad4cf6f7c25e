package app.delivery

import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.quantity.QuantityDecorator
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.OrderArticle
import com.raltarel.android.model.listitems.OrderLine
import com.raltarel.android.model.listitems.SingleArticleItem
import org.junit.Assert.assertEquals
import org.junit.Test

class OrderArticleFlattenerTest {

    private fun article(id: String, quantity: Int) = OrderArticle(name = "Whole milk", price = 129).apply {
        this.id = id
        decorators = mutableListOf<Decorator>(QuantityDecorator(quantity))
    }

    private fun line(id: String, vararg items: ListItem) = OrderLine(items.toList(), null, null).apply { this.id = id }

    @Test
    fun everyArticleOfTheLinesIsTakenOnce() {
        // The same product in two lines: equal articles that are still two articles.
        val first = article("p-milk", 2)
        val second = article("p-milk", 3)
        val nested = article("p-eggs", 1).apply { name = "Free-range eggs" }
        val items = listOf(line("l1", first), line("l2", second, line("l3", nested)), SingleArticleItem().apply { id = "p-tea" })

        val articles = OrderArticleFlattener.flattenArticles(items)

        assertEquals(3, articles.size)
        assertEquals(listOf(first, second, nested).map { System.identityHashCode(it) }.toSet(), articles.map { System.identityHashCode(it) }.toSet())
        assertEquals(listOf(1, 2, 3), articles.map { it.getQuantity() }.sortedBy { it })
        assertEquals(emptyList<OrderArticle>(), OrderArticleFlattener.flattenArticles(null))
    }
}
