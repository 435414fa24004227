// Stand-in for the VK SDK's access token (com.vk.api.sdk.auth), which no registry here serves.
package com.vk.api.sdk.auth

data class VKAccessToken(val userId: Int, val accessToken: String, val email: String?)
