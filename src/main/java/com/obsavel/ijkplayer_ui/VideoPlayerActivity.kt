package com.obsavel.ijkplayer_ui

import androidx.appcompat.app.AppCompatActivity

/** The full-screen player that ActivityControllerListener serves; the app does not start it. */
class VideoPlayerActivity : AppCompatActivity()
