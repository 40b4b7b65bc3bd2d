package com.youth.banner.listener

/** Stand-in for Banner 1.x's click listener: the position of the clicked image. */
fun interface OnBannerListener {
    fun OnBannerClick(position: Int)
}
