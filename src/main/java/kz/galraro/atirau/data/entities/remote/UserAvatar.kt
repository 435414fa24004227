/*
 * Pairs an avatar with its id and a selection flag.
 */
package kz.galraro.atirau.data.entities.remote

data class UserAvatar(var id: Int, var avatar: Int, var isSelect :Boolean = false)
