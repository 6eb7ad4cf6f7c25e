/*
 * Builds a new PillTextViewFactory with no arguments, or a new TabViewFactory wrapping the given
 * ColorResolver, on every call.
 */
package app.color.factory

import app.scheduling.ColorResolver
import app.tabbar.TabViewFactory
import app.ui.pill.PillTextViewFactory

class ColorProcessorFactory {
    
    fun createDefaultProcessor(): PillTextViewFactory {
        return PillTextViewFactory()
    }
    
    fun createConverterProcessor(colorConverter: ColorResolver): TabViewFactory {
        return TabViewFactory(colorConverter)
    }
    
}
