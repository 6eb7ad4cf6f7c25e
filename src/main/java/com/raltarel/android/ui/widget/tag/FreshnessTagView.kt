package com.raltarel.android.ui.widget.tag

import android.content.Context

/** The tag saying how long a fresh product keeps ([text]); its tooltip explains it. */
class FreshnessTagView(context: Context, text: String, tooltip: String) : TagView(context, text, tooltip)
