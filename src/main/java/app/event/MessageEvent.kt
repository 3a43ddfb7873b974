package app.event

import android.os.Bundle

/** The one EventBus message of the app: a code and its optional bundle. */
class MessageEvent(val code: Int, val bundle: Bundle?)
