/*
 * Represents an operation's outcome as Success with data, ErrorMessage with a code and text, or
 * Error holding an exception; getOrNull unwraps only Success.
 */
package com.miroria.app.phone.home.common.bean

sealed class ResultData<out T> {

    data class Success<out T>(val data: T) : ResultData<T>()

    data class ErrorMessage(val code: Int, val message: String) : ResultData<Nothing>()

    data class Error(val exception: Exception) : ResultData<Nothing>()

    fun getOrNull(): T? =
        when(this) {
            is Success -> this.data
            else -> null
        }

    /**
     * The when needs no else branch because the class is sealed.
     */
    override fun toString(): String = when (this) {
        is Success<*> -> "Success[data=$data]"
        is ErrorMessage -> "ErrorMessage${message}=code=$code"
        is Error -> "Error[exception=$exception]"
    }
}
