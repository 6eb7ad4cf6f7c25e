package com.raltarel.android.ui.container

import viewmodel.ResultStatus

/**
 * The resolution options the feedback mini-app offers, the handler of the chosen option (it reports
 * the submission's status back), and what the mini-app's event does.
 */
data class ResolutionContainerArgs(
    val availableOptions: List<String>,
    val optionHandler: (String, (ResultStatus) -> Unit) -> Unit,
    val action: () -> Unit
)
