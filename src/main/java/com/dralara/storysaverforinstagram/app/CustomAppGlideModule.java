/*
 * Subclasses Glide's AppGlideModule without overriding anything, keeping every base-class default.
 */
package com.dralara.storysaverforinstagram.app;

import com.bumptech.glide.module.AppGlideModule;

public class CustomAppGlideModule extends AppGlideModule {

}
