/*
 * Glide callback for the splash image. Once the drawable is ready, it is set on the splash
 * ImageView and that same view is registered with the native ad; a failed load does nothing.
 */
package app.ui.detail.listeners

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dralara.storysaverforinstagram.ads.enjoy.bean.SplashImageInfo
import com.dralara.storysaverforinstagram.mvvm.ui.activity.SplashActivity
import com.dralara.storysaverforinstagram.R

/** Shows the loaded drawable on the splash view and registers that view with the native ad. */
internal class SplashImageLoadListener(
    private val activity: SplashActivity,
    private val imageInfo: SplashImageInfo,
) : RequestListener<Drawable> {

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        activity.findViewById<ImageView>(R.id.ivSplashScreen)
            .setImageDrawable(resource)
        // Registration happens after the drawable is set, so the ad is bound to a view that
        // already shows the image.
        imageInfo.nativeAd.registerView(
            activity.findViewById<ImageView>(R.id.ivSplashScreen),
        )
        // Returning false lets Glide also deliver the resource to its target.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean,
    ): Boolean = false
}
