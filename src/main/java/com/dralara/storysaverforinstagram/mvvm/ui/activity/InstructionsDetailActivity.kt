/*
 * Shows the instructions layout, whose back button closes the screen.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseActivity

class InstructionsDetailActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instructions_detail)

        // The activity itself handles the click and checks the view id in onClick.
        findViewById<AppCompatImageButton>(R.id.ibInstructionsBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ibInstructionsBack) {
            finish()
        }
    }
}
