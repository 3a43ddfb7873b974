package app.error

/**
 * Only CustomException accepts a null message. The others default to an empty string.
 */
sealed class AppException(msg: String?) {

    class ServerException(msg: String = "") : AppException(msg)

    class NetworkException(msg: String = "") : AppException(msg)

    class CustomException(msg: String? = "") : AppException(msg)
}
