/*
 * Pairs a DependencyType with a value, with factories for the card and text kinds. Equality and
 * hashing combine both fields, so two instances match only when type and value agree.
 */
package app.fieldcontent

import dependency.DependencyType

class Dependency(val dependencyType: DependencyType, val value: Any){
    companion object{
        fun ofCard(card: FieldContent.CardNumberContent): Dependency =
         Dependency(DependencyType.CARD, card)

        fun ofText(value: Any): Dependency =
         Dependency(DependencyType.TEXT, value)
    }

    override fun equals(other: Any?): Boolean{
        if (this === other) return true
        if (other !is Dependency) {
            return false
        }
        // The value is compared with its own equals, so a card value follows CardNumberContent's
        // rules.
        return (dependencyType == other.dependencyType && this.value == other.value)
    }

    override fun hashCode(): Int{
        var result = dependencyType.hashCode()
        result = (31 * result) + value.hashCode()
        return result
    }

    override fun toString(): String{
        return "Dependency(dependencyType=$dependencyType, value=$value)"
    }


}
