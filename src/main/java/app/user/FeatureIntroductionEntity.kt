/*
 * Records a named feature's introduction version for one user id.
 */
package app.user

data class FeatureIntroductionEntity(
    val name: String,
    val version: Int,
    val userId: String,
)
