package com.welnevan.androidsdk.shared.data

/**
 * Class representing a response from an API, including the value returned, or the error
 */
sealed class ApiResult<out T> {
    /**
     * Data class representing a successful API response
     * @param data is the value returned
     */
    data class Success<out T : Any>(val data: T) : ApiResult<T>()

    /**
     * Data class representing a failed API call
     * @param throwable is the error that occurred
     */
    data class Error(val throwable: Throwable) : ApiResult<Nothing>()
}
