/*
 * Gson model of an invite, holding its code, its owner's user id and its timestamps kept as raw
 * strings.
 */
package kz.galraro.atirau.data.entities.remote

import com.google.gson.annotations.SerializedName

/**
 * Each field is nullable with a null default, so a missing key parses to null.
 */
data class Invite(

        @field:SerializedName("code")
        val code: String? = null,

        @field:SerializedName("created_at")
        val createdAt: String? = null,

        @field:SerializedName("id")
        val id: Int? = null,

        @field:SerializedName("updated_at")
        val updatedAt: String? = null,

        @field:SerializedName("user_id")
        val userId: Int? = null
)
