// Stand-in for the Facebook SDK's FacebookException (com.facebook), which no registry here serves.
package com.facebook

open class FacebookException(message: String? = null) : RuntimeException(message)
