/*
 * Describes a file for a field; equals and hashCode use only fieldName, ignoring size, name and
 * type.
 */
package app.fieldcontent

internal data class FileState(
  val size: Long,
  val name: String?,
  val mimeType: String?,
  val fieldName: String
) {
  override fun equals(other: Any?): Boolean {
    return other is FileState && other.fieldName == this.fieldName
  }

  override fun hashCode(): Int {
    return fieldName.hashCode()
  }
}
