package app.network

import app.fieldcontent.FieldConfig

interface ResponseListener {
    fun onResult(code: Int, config: FieldConfig)
}
