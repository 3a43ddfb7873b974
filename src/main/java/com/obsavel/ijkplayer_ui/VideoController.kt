package com.obsavel.ijkplayer_ui

/** The controls of the full-screen player; their owner listens through Callback. */
class VideoController {
    interface Callback
}
