// Stand-in for Google Play services' Task (com.google.android.gms.tasks), which no registry here
// serves: an already finished task that holds either its result or its failure.
package com.google.android.gms.tasks

fun interface OnSuccessListener<TResult> {
    fun onSuccess(result: TResult)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

class Task<TResult> private constructor(
    private val result: TResult?,
    private val exception: Exception?
) {
    val isSuccessful: Boolean get() = exception == null

    /**
     * The listener runs at once, inside this call, while the Play services Task posts it to the
     * main thread to run later.
     */
    fun addOnSuccessListener(listener: OnSuccessListener<TResult>): Task<TResult> {
        @Suppress("UNCHECKED_CAST")
        if (exception == null) listener.onSuccess(result as TResult)
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<TResult> {
        exception?.let { listener.onFailure(it) }
        return this
    }

    companion object {
        @JvmStatic
        fun <TResult> forResult(result: TResult): Task<TResult> = Task(result, null)

        @JvmStatic
        fun <TResult> forException(exception: Exception): Task<TResult> = Task(null, exception)
    }
}
