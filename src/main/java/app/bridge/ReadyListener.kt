package app.bridge

import io.reactivex.rxjava3.core.Single

/**
 * The React Native loader: initialize() starts the Electrode container and the session bridge;
 * whenInitialized() emits once the session bridge has finished its first sync.
 */
interface ReadyListener {
  fun initialize()

  fun whenInitialized(): Single<Unit>
}
