package app

import com.dralara.storysaverforinstagram.R

/** The view ids that listeners look up in their screens' layouts. */
object AppViewIds {
    const val tvTitle = R.id.tvTitle
    const val tvNo = R.id.tvNo
    const val tvYes = R.id.tvYes
    const val ivSplashScreen = R.id.ivSplashScreen
    const val tvHomeFullName = R.id.tvHomeFullName
    const val tvHomeUserName = R.id.tvHomeUserName
    const val ivHomeAvatar = R.id.ivHomeAvatar
    const val ivHomeSearch = R.id.ivHomeSearch
    const val ibHomeArrow = R.id.ibHomeArrow
}
