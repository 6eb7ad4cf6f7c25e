package app.bridge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.facebook.react.modules.core.PermissionListener
import com.walmartlabs.ern.container.ElectrodeReactActivityDelegate

/**
 * Forwards an activity's lifecycle, key, result and permission calls to the Electrode activity
 * delegate it creates in onCreate; before that every call is ignored.
 */
class ActivityBridgeDelegate {
  private var reactDelegate: ElectrodeReactActivityDelegate? = null

  fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
    reactDelegate = ElectrodeReactActivityDelegate(activity)
  }

  fun onResume() {
    reactDelegate?.onResume()
  }

  fun onPause() {
    reactDelegate?.onPause()
  }

  fun onDestroy() {
    reactDelegate?.onDestroy()
    reactDelegate = null
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    reactDelegate?.onActivityResult(requestCode, resultCode, data)
  }

  fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    reactDelegate?.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
  }

  fun getReactDelegate(): ElectrodeReactActivityDelegate? = reactDelegate

  fun onKeyUp(keyCode: Int): Boolean = reactDelegate?.onKeyUp(keyCode) ?: false

  fun requestPermissions(permissions: Array<String>?, requestCode: Int, listener: PermissionListener?) {
    reactDelegate?.requestPermissions(permissions, requestCode, listener)
  }
}
