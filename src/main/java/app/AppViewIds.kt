package app

import com.dralara.storysaverforinstagram.R

/** The view ids that listeners look up in their screens' layouts. */
object AppViewIds {
    const val tvTitle = R.id.tvTitle
    const val tvNo = R.id.tvNo
    const val tvYes = R.id.tvYes
    const val llSearchContent = R.id.llSearchContent
    const val etSearch = R.id.etSearch
    const val etContent = R.id.etContent
}
