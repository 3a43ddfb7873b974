/*
 * Enumerates the media kinds the app distinguishes.
 */
package app.model.media

enum class MediaType {
    DEFAULT,        // 0
    FEED,           // 1
    STORY,          // 2
    IGTV,           // 3
    IMAGE, // 4
    LABEL // 5
}
