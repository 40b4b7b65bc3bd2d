package com.youth.banner

/** Stand-in for Banner 1.x's constants: the indicator positions the app may set. */
object BannerConfig {
    const val LEFT = 5
    const val CENTER = 6
    const val RIGHT = 7
}
