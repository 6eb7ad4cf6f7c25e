/*
 * Type tags for enrichments; Springboard and RichText each fix one.
 */
package com.raltarel.android.model.decorators

enum class CategoryEnrichmentType {
	SPRINGBOARD,
	RICH_TEXT,
	UNSUPPORTED
}
