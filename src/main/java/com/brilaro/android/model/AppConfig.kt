package com.brilaro.android.model

/**
 * Holds a nullable skus list, which stays null until something assigns it.
 */
class AppConfig {
    var skus: List<String>? = null
}
