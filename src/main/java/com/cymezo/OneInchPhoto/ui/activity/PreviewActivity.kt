/*
 * Receives the spec, the upload key and a first cut-out (its image key and url) through the
 * intent, then draws the cut-out in piv_photo on the chosen background colour. Choosing clothes or
 * pressing beauty asks ProductViewModel for a new cut-out. Each answer goes through onCut, which
 * shows it and replaces imageKey. Ordering sends the current imageKey to PreviewViewModel, and a
 * successful answer opens PaymentActivity with the serial number, the fee, the chosen background
 * index and whether clothes were chosen.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.adapter.BackdropColorAdapter
import com.cymezo.OneInchPhoto.adapter.ClothesAdapter
import com.cymezo.OneInchPhoto.base.BaseActivity
import com.cymezo.OneInchPhoto.base.OnItemClickListener
import com.cymezo.OneInchPhoto.data.ClothesBean
import com.cymezo.OneInchPhoto.data.Constants
import com.cymezo.OneInchPhoto.data.CustomParams
import com.cymezo.OneInchPhoto.data.CutResponseBean
import com.cymezo.OneInchPhoto.data.Specs
import com.cymezo.OneInchPhoto.utils.GlideImageLoader
import com.cymezo.OneInchPhoto.utils.ImageLoaderListener
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil
import com.cymezo.OneInchPhoto.viewModel.PreviewViewModel
import com.cymezo.OneInchPhoto.viewModel.ProductViewModel
import com.cymezo.baselibrary.model.BeautyLevelBean
import kotlinx.android.synthetic.main.activity_preview.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The cut-out on the spec's background colours, with beauty and clothes; ordering it gets a serial
 * number and opens the payment (extras spec, key of the upload, imageKey and url of the cut-out).
 */
class PreviewActivity : BaseActivity() {

    private val mProduct: ProductViewModel by viewModel()
    private val mModel: PreviewViewModel by viewModel()

    private lateinit var spec: Specs
    private lateinit var key: String
    /**
     * Key of the cut-out now shown; each successful cut replaces it, and the order uses the latest
     * one.
     */
    private var imageKey = ""
    /**
     * Index of the chosen background colour, 0 (the first colour) until another is tapped; it goes
     * to the payment as backNumber.
     */
    private var backNumber = 0
    /**
     * Empty until clothes are chosen, then one list index; it decides fromWhere ("Preview" or
     * "Body") and the clothes extra of the payment.
     */
    private var clothesId = emptyList<Int>()
    private val clothes = ArrayList<ClothesBean.DataBean.ValueBean>()
    private val clothesAdapter by lazy { ClothesAdapter(this, R.layout.item_clothes, clothes) }

    override fun getView() = R.layout.activity_preview

    override fun initUI() {
        // The spec and key extras, like imageKey and url below, must be present; a missing one
        // throws here.
        spec = intent.getSerializableExtra("spec") as Specs
        key = intent.getStringExtra("key")!!
        val colours = spec.background_color ?: emptyList()
        piv_photo.setSize(spec.px_size.map { it.toString() })
        piv_photo.setColor(colours.firstOrNull())
        rv_color.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_color.adapter = BackdropColorAdapter(this, colours).apply {
            setOnColorSelectedListener(object : BackdropColorAdapter.OnColorSelectedListener {
                // Only the backdrop changes; the same cut-out bitmap is redrawn on the new colour.
                override fun onColorSelected(position: Int) {
                    backNumber = position
                    setSelectedPosition(position)
                    piv_photo.setColor(colours[position])
                    piv_photo.invalidate()
                }
            })
        }
        rv_clothes.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_clothes.adapter = clothesAdapter
        showCut(intent.getStringExtra("imageKey")!!, intent.getStringExtra("url")!!)
        mProduct.getClothes()
    }

    override fun initEvent() {
        // Clothes from every group are put into one list, so an index counts across all groups.
        mProduct.clothesBean.observe(this) { bean ->
            bean?.data?.forEach { clothes.addAll(it.value ?: emptyList()) }
            rv_clothes.visibility = if (clothes.isEmpty()) View.GONE else View.VISIBLE
            clothesAdapter.notifyDataSetChanged()
        }
        clothesAdapter.setOnItemClickListener(object : OnItemClickListener<ClothesBean.DataBean.ValueBean> {
            override fun onItemClick(view: View, position: Int, item: ClothesBean.DataBean.ValueBean) =
                mProduct.clothesClick(item)
        })
        // Only the tapped item is marked, compared by identity.
        mProduct.clothesChoose.observe(this) { item ->
            clothes.forEach { it.selected = it === item }
            clothesAdapter.notifyDataSetChanged()
            // The clothes carry no id of their own: their place in the list stands for it.
            clothesId = listOf(clothes.indexOf(item))
            ProgressDialogUtil.showProgress(this)
            // Clothes and beauty both start from the upload key, not from the current cut-out, and
            // use default beauty levels and the clothes index in clothesId.
            mProduct.getBeautyResponse(spec.spec_id, key, BeautyLevelBean(), clothesId, null, 1)
        }
        // Both kinds of answer go to onCut, so whichever arrives last sets imageKey.
        mProduct.cutResponseBeanClothes.observe(this) { onCut(it) }
        mProduct.beautyResponseBean.observe(this) { onCut(it) }
        bt_beauty.setOnClickListener {
            ProgressDialogUtil.showProgress(this)
            mProduct.getBeautyResponse(spec.spec_id, key, BeautyLevelBean(), clothesId, null, 3)
        }
        bt_order.setOnClickListener {
            ProgressDialogUtil.showProgress(this)
            // The order is made with the latest imageKey and the upload key.
            mModel.makeOrder(spec.spec_id, imageKey, key, "", emptyList(), CustomParams())
        }
        mModel.orderResultLiveData.observe(this) {
            ProgressDialogUtil.dismissDialog()
            val serial = it.result?.serial_number
            // A non-success code or a missing serial number shows the server's error, or a default
            // message, and keeps the user on this screen.
            if (it.code != Constants.HTTP_SUCCESS || serial == null) {
                Logger.toastNormal(it.error ?: "订单生成失败，请重试")
                return@observe
            }
            startActivity(Intent(this, PaymentActivity::class.java)
                .putExtra("fromWhere", if (clothesId.isEmpty()) "Preview" else "Body")
                .putExtra("serialNumber", serial).putExtra("fee", spec.fee)
                .putExtra("clothes", clothesId.isNotEmpty()).putExtra("backNumber", backNumber)
                .putExtra("specId", spec.spec_id))
        }
    }

    /**
     * A cut counts only with a success code and both key and url; otherwise the image and imageKey
     * shown so far stay.
     */
    private fun onCut(bean: CutResponseBean) {
        val result = bean.result
        if (bean.code == Constants.HTTP_SUCCESS && result?.key != null && result.url != null) showCut(result.key, result.url)
        else Logger.toastNormal(bean.error ?: "制作出错，请重试")
    }

    /**
     * imageKey is set before the bitmap loads, so an order placed in between already uses the new
     * key.
     */
    private fun showCut(cutKey: String, url: String) {
        imageKey = cutKey
        GlideImageLoader(this).loadInto(url, 0, 0, object : ImageLoaderListener {
            override fun onBitmapLoaded(bitmap: Bitmap) = piv_photo.setBitmap(bitmap)
        })
    }
}
