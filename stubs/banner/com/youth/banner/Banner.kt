package com.youth.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.FrameLayout
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

/**
 * Stand-in for Banner 1.x (com.youth.banner), which no registry serves: only the members the app
 * calls. Shows one image at a time through the ImageLoader, moves on every delayTime ms while
 * auto-play is on, and reports a click with the position of the image shown.
 */
class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var imageLoader: ImageLoader? = null
    private var listener: OnBannerListener? = null
    private val images = ArrayList<Any?>()
    private var autoPlay = true
    private var delayTime = 2000
    private var indicatorGravity = BannerConfig.CENTER
    private var animation: Class<*>? = null
    private val imageView: ImageView by lazy { imageLoader!!.createImageView(context).also { addView(it) } }
    private val handler = Handler(Looper.getMainLooper())
    private val next = object : Runnable {
        override fun run() {
            if (images.size > 1) showAt((currentItem + 1) % images.size)
            handler.postDelayed(this, delayTime.toLong())
        }
    }

    var currentItem = 0
        private set

    init {
        setOnClickListener { if (images.isNotEmpty()) listener?.OnBannerClick(currentItem) }
    }

    fun setImageLoader(loader: ImageLoader) = apply { imageLoader = loader }

    fun setOnBannerListener(l: OnBannerListener) = apply { listener = l }

    fun setImages(list: List<*>) = apply {
        images.clear()
        images.addAll(list)
    }

    /**
     * The transformer is only stored and images switch without animation, unlike Banner 1.x, which
     * applies it to its pager.
     */
    fun setBannerAnimation(transformer: Class<*>) = apply { animation = transformer }

    fun isAutoPlay(on: Boolean) = apply { autoPlay = on }

    fun setDelayTime(ms: Int) = apply { delayTime = ms }

    /**
     * The gravity is only stored and no indicator is drawn, unlike Banner 1.x, which places its
     * indicator by it.
     */
    fun setIndicatorGravity(gravity: Int) = apply { indicatorGravity = gravity }

    fun start() = apply {
        showAt(0)
        if (autoPlay) startAutoPlay()
    }

    fun startAutoPlay() {
        handler.removeCallbacks(next)
        handler.postDelayed(next, delayTime.toLong())
    }

    fun stopAutoPlay() {
        handler.removeCallbacks(next)
    }

    private fun showAt(position: Int) {
        if (images.isEmpty()) return
        currentItem = position
        imageLoader?.displayImage(context, images[position], imageView)
    }
}
