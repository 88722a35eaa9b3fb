package com.miroria.app.phone.home.widget

import android.text.method.LinkMovementMethod

/**
 * Makes the ClickableSpans of a TextView react to taps.
 */
class MyLinkMovementMethod : LinkMovementMethod()
