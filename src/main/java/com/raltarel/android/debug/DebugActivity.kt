package com.raltarel.android.debug

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Hosts the debug cards screen ([DebugFragment]); the settings screen's debug row opens it in
 * debug builds.
 */
class DebugActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, DebugFragment()).commit()
        }
    }
}
