package app.cydalix.packagelist.repo

/** A value together with the state of its loading: SUCCESS with data, ERROR, or LOADING. */
data class Result<out T>(val status: Status, val data: T?) {
    enum class Status { SUCCESS, ERROR, LOADING }

    companion object {
        fun <T> success(data: T): Result<T> = Result(Status.SUCCESS, data)

        fun <T> error(): Result<T> = Result(Status.ERROR, null)

        fun <T> loading(): Result<T> = Result(Status.LOADING, null)
    }
}
