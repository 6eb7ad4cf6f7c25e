package categoryheader

import android.os.Parcelable
import com.raltarel.android.model.decorators.Decorator
import kotlinx.parcelize.Parcelize

/**
 * Header of a category page: the category a sublist shows, as CategoryFragment builds it from a
 * clicked CategoryItem and SublistFragment reads it from its arguments (there under the name
 * ParentCategoryDetails, with the header image url and title of a parent category).
 */
@Parcelize
open class CategoryHeader(
    val id: String?,
    val name: String?,
    val level: Int = 0,
    val headerImageId: String? = null,
    val decorators: List<Decorator>? = null,
    val imageUrl: String? = null,
    val title: String? = null
) : Parcelable
