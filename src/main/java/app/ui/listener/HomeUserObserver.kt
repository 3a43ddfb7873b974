/*
 * Binds the observed user to the home header each time the value changes. The full name and
 * username text views are filled or hidden, and the avatar is loaded with Glide and cropped to a
 * circle. Click listeners for search and the account popup are then attached. The value is cast to
 * User, so this observer works only with data of that type or with null.
 */
package app.ui.listener

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.dralara.storysaverforinstagram.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.dralara.storysaverforinstagram.mvvm.model.bean.User
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HomeFragment
import com.dralara.storysaverforinstagram.widget.RobotoMediumTextView

/**
 * 设置用户信息，并给ivHomeSearch和ibHomeArrow设置OnClick
 */
class HomeUserObserver<T>(val fragment: HomeFragment) : Observer<T> {
    override fun onChanged(user: T) {
        // A null value takes the empty branches, which clear and hide both names; a blank name
        // such as "  " is handled the same as null.
        val u = user as User?
        if (u?.full_name == null || u?.full_name?.isBlank() == true) {
            (fragment.findCachedViewById(R.id.tvHomeFullName) as RobotoMediumTextView).text = ""
            (fragment.findCachedViewById(R.id.tvHomeFullName) as RobotoMediumTextView).visibility = View.GONE
        } else {
            (fragment.findCachedViewById(R.id.tvHomeFullName) as RobotoMediumTextView).text = u?.full_name
            (fragment.findCachedViewById(R.id.tvHomeFullName) as RobotoMediumTextView).visibility = View.VISIBLE
        }
        // The username follows the same rule as the full name but is checked separately, so one
        // can show while the other is hidden.
        if (u?.username == null || u?.username?.isBlank() == true) {
            (fragment.findCachedViewById(R.id.tvHomeUserName) as RobotoMediumTextView).text = ""
            (fragment.findCachedViewById(R.id.tvHomeUserName) as RobotoMediumTextView).visibility = View.GONE
        } else {
            (fragment.findCachedViewById(R.id.tvHomeUserName) as RobotoMediumTextView).text = u?.username
            (fragment.findCachedViewById(R.id.tvHomeUserName) as RobotoMediumTextView).visibility = View.VISIBLE
        }
        // 仅当avatar url非空时才加载
        if (!u?.profile_pic_url.isNullOrBlank()) {
            // When the URL is blank the earlier avatar image stays in place, because nothing
            // clears it.
            Glide.with(fragment)
                .load(u?.profile_pic_url)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(fragment.findCachedViewById(R.id.ivHomeAvatar) as ImageView)
        }
        (fragment.findCachedViewById(R.id.ivHomeSearch) as ImageView)
            .setOnClickListener(HomeSearchClickListener(this as HomeUserObserver<Any>))
        (fragment.findCachedViewById(R.id.ibHomeArrow) as ImageButton)
            .setOnClickListener(HomeAvatarClickListener(this as HomeUserObserver<Any>))
    }
}
