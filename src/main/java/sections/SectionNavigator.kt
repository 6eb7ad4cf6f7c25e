package sections

/** Moving the recipe details list to one of its sections. */
object SectionNavigator {
    interface Listener {
        fun onScrollToSection(sectionId: String)
    }
}
