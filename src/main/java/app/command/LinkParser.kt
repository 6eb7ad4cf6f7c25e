/*
 * Joins values with commas and splits links shaped like prefix;id=X,rest into the id and the first
 * parameter left.
 */
package app.command

object LinkParser {
    fun joinParams(vararg params: String): String {
        return params.joinToString(separator = ",")
    }

    fun parseIdParam(link: String): Pair<String, String>? {
        val params = link.substringAfter(";")
        val idParameterMatcher = link.substringAfter(";").let { Regex("id=((.+?,)|(.+?$))").find(link.substringAfter(";")) }
        // "p;id=5,a=b,c=d" gives "5" to "a=b"; with no id= the result is null.
        return idParameterMatcher?.value?.substringAfter("=")?.substringBefore(',')?.let {
            it to params.removeRange(idParameterMatcher.range).substringBefore(',')
        }
    }

}
