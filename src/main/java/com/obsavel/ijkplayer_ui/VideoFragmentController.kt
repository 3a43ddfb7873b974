package com.obsavel.ijkplayer_ui

/** The controls of a video page; the page listens through Callback. */
class VideoFragmentController {
    interface Callback
}
