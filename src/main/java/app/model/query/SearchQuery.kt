package app.model.query

import java.util.ArrayList

/**
 * All fields start empty rather than null.
 */
class SearchQuery {
    var title = ""
    var subtitle = ""
    var items = ArrayList<String>()

}
