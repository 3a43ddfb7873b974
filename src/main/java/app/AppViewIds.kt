package app

import com.dralara.storysaverforinstagram.R

/** The view ids that listeners look up in their screens' layouts. */
object AppViewIds {
}
