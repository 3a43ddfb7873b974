package app

import com.dralara.storysaverforinstagram.R

/** The view ids that listeners look up in their screens' layouts. */
object AppViewIds {
    const val tvTitle = R.id.tvTitle
    const val tvNo = R.id.tvNo
    const val tvYes = R.id.tvYes
    const val ivSplashScreen = R.id.ivSplashScreen
    const val llSearchContent = R.id.llSearchContent
    const val etSearch = R.id.etSearch
    const val tvUserDetailFullName = R.id.tvUserDetailFullName
    const val tvUserDetailUserName = R.id.tvUserDetailUserName
    const val ivUserDetailAvatar = R.id.ivUserDetailAvatar
    const val ivUserDetailBack = R.id.ivUserDetailBack
    const val ivUserDetailDownload = R.id.ivUserDetailDownload
    const val viewPagerUserDetailActivity = R.id.viewPagerUserDetailActivity
    const val tabLayoutUserDetailActivity = R.id.tabLayoutUserDetailActivity
    const val tvBatchContent = R.id.tvBatchContent
    const val etContent = R.id.etContent
    const val tvHomeFullName = R.id.tvHomeFullName
    const val tvHomeUserName = R.id.tvHomeUserName
    const val ivHomeAvatar = R.id.ivHomeAvatar
    const val ivHomeSearch = R.id.ivHomeSearch
    const val ibHomeArrow = R.id.ibHomeArrow
}
