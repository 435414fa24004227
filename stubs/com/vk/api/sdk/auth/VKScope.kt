// Stand-in for the VK SDK's scope type (com.vk.api.sdk.auth.VKScope), which no registry here serves.
package com.vk.api.sdk.auth

enum class VKScope {
    /**
     * The SDK's VKScope has many more entries; only these three exist here.
     */
    EMAIL, FRIENDS, PHOTOS
}
