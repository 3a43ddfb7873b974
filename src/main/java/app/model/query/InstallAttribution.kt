package app.model.query

import java.util.ArrayList

/**
 * The install an ad click waits for: title is the event name, subtitle its label and items the
 * promoted packages. All fields start empty rather than null.
 */
class InstallAttribution {
    var title = ""
    var subtitle = ""
    var items = ArrayList<String>()

}
