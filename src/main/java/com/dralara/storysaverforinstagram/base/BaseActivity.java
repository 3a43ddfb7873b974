/*
 * Base for activities that draw edge to edge: on creation each subclass gets its window laid out
 * behind a status bar made fully transparent.
 */
package com.dralara.storysaverforinstagram.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dralara.storysaverforinstagram.R;

public abstract class BaseActivity extends AppCompatActivity {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 布局延伸到透明状态栏下方，状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The bar color is set after the layout flags, so whatever the layout draws underneath
        // shows through; an overriding subclass gets this only by calling super.onCreate, which
        // Android requires anyway.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorTransparent));
    }
}
