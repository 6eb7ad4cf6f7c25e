/*
 * Installs logs by casting the core to InternalSdkCore, which throws when it is another type, and
 * registering a task carrying the configuration's endpoint and mapper.
 */
package logs

import logsfeature.LogsRegistrationTask
import sdk.SdkCore
import sdkinternal.InternalSdkCore

object LogsInstaller {

    @JvmStatic
    fun install(logsConfiguration: LogsConfiguration, sdkCore: SdkCore) {
        (sdkCore as InternalSdkCore).run {
            register(
                LogsRegistrationTask(
                    this,
                    endpointUrl = logsConfiguration.customEndpointUrl,
                    eventMapper = logsConfiguration.eventMapper
                )
            )
        }
    }
}
