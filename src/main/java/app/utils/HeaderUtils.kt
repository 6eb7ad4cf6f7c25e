/*
 * Helpers for building key/value pair lists. One adds incoming pairs only for keys that are not
 * already present. The other turns field configs into name-to-value pairs, preferring each content
 * type's formatted value.
 */
package app.utils

import app.fieldcontent.FieldConfig
import app.fieldcontent.FieldContent

/**
 * Keys are collected once, before anything is added. So if the incoming collection repeats a key
 * that is missing here, every copy is added. Pairs whose key already exists are dropped, and the
 * existing value wins.
 */
fun MutableCollection<Pair<String?,String?>>.merge(collection: Collection<Pair<String?,String?>>):MutableCollection<Pair<String?,String?>>{
    val existingKeys = this.unzip().first
    val notInMerges = collection.filterNot { existingKeys.contains(it.first) }
    return apply { addAll(notInMerges) }
}

fun Collection<FieldConfig>.toAssociatedList(): Collection<Pair<String,String>> {
    // Only configs with a non-blank name and non-empty text pass the filter. This guarantees that
    // the text fallback after each `?:` is non-null.
    return filter { it.fieldName.isNullOrBlank().not() && it.value?.text.isNullOrEmpty().not() }
        .map { key ->
            key.value!! to key.fieldName!!
        }.map { pair ->
            when(pair.first) {
                is FieldContent.CardNumberContent -> (pair.first as FieldContent.CardNumberContent).let { pair.second to (it.displayNumber ?: it.text)!! }
                is FieldContent.HolderNameContent -> (pair.first as FieldContent.HolderNameContent).let { pair.second to (it.holderName ?: it.text)!! }
                is FieldContent.ExpiryDateContent -> (pair.first as FieldContent.ExpiryDateContent).let { pair.second to (it.formattedDate ?: it.text)!! }
                else -> pair.second to pair.first.text!!
            }
        }.toList()
}
