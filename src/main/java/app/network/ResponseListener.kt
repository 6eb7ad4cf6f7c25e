/*
 * Callback delivering an integer result code together with a FieldConfig instance.
 */
package app.network

import app.fieldcontent.FieldConfig

internal interface ResponseListener {
    fun onResult(code: Int, config: FieldConfig)
}
