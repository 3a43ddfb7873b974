package app.error

/**
 * The load state a view model posts. A ServerException (or Loading) shows the loading dialog;
 * a NetworkException, which every finished load ends with (Complete, LoadComplete), dismisses
 * it. Only CustomException accepts a null message. The others default to an empty string.
 */
sealed class AppException(val msg: String?) {

    open class ServerException(msg: String = "") : AppException(msg)

    open class NetworkException(msg: String = "") : AppException(msg)

    open class CustomException(msg: String? = "") : AppException(msg)

    class Loading : ServerException()

    class Complete : NetworkException()

    class LoadComplete : NetworkException()

    class Error(msg: String? = "") : CustomException(msg)

    class Failed : CustomException()
}
