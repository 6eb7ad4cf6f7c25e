/*
 * Contract for form actions, each describing itself as a key-value attributes map.
 */
package app.formactions

interface FormAction {
    val attributes: Map<String, Any>
}
