package com.cymezo.OneInchPhoto.net.model

/** The states that RequestViewModel.apiLiveData emits for one call. */
sealed class Result<T> {
    /**
     * Loading and Idle carry no value; Error carries the caught exception.
     */
    class Loading<T> : Result<T>()
    class Response<T>(val value: T) : Result<T>()
    class Error<T>(val e: Exception) : Result<T>()
    class Idle<T> : Result<T>()
}
