/*
 * A JSON envelope whose error field holds the parsed ErrorInfo, if there is one.
 */
package com.raltarel.android.rest.model.wrapper

import com.raltarel.android.rest.model.ErrorInfo

data class ErrorWrapper(val error: ErrorInfo? = null)
