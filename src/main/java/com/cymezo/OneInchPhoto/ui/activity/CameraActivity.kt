/*
 * Shows the spec to shoot for, taken from the intent or fetched by id through CameraViewModel. A
 * taken or picked photo is decoded and uploaded for cutting. When the cut result arrives, it is
 * shown and PreviewActivity opens with the spec, the upload key and the result's key and URL. The
 * spec field is shared: a photo that arrives before a spec is set is dropped.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import com.bumptech.glide.Glide
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseActivity
import com.cymezo.OneInchPhoto.data.SpecInfo
import com.cymezo.OneInchPhoto.data.Specs
import com.cymezo.OneInchPhoto.ui.dialog.GifDialog
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.viewModel.CameraViewModel
import kotlinx.android.synthetic.main.activity_camera.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Takes or picks a photo for a spec (extra specInfo, or specId to look it up), has it cut out and
 * opens the preview with the result.
 */
class CameraActivity : BaseActivity() {

    private val mModel: CameraViewModel by viewModel()

    private var spec: Specs? = null

    override fun getView() = R.layout.activity_camera

    override fun initUI() {
        // When the extra is missing or has no photo_params, the spec is fetched by the specId
        // extra, which defaults to 0.
        val info = intent.getSerializableExtra("specInfo") as SpecInfo?
        info?.photo_params?.let { showSpec(it) } ?: mModel.getSpecInfo(intent.getIntExtra("specId", 0))
    }

    override fun initEvent() {
        // A null bean or one without a result leaves nothing to shoot for, so the screen toasts
        // and closes.
        mModel.specInfo.observe(this) {
            it?.result?.let { s -> showSpec(s) } ?: run {
                Logger.toastNormal(it?.error ?: "规格获取失败")
                finish()
            }
        }
        mModel.cutResponseBean.observe(this) {
            // A poll without a result is ignored, and the preview does not open.
            val result = it.result ?: return@observe
            Glide.with(this).load(result.url).into(iv_photo)
            startActivity(Intent(this, PreviewActivity::class.java).putExtra("spec", spec)
                .putExtra("key", mModel.mKey).putExtra("imageKey", result.key).putExtra("url", result.url))
        }
        // Request codes 1 and 2 are not told apart in onActivityResult. Both go through the same
        // decoding.
        bt_take.setOnClickListener { startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1) }
        bt_pick.setOnClickListener { startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 2) }
        bt_steps.setOnClickListener { startActivity(Intent(this, PhotographActivity::class.java)) }
    }

    private fun showSpec(s: Specs) {
        spec = s
        tv_spec_name.text = s.spec_name
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data == null) return
        // A picked photo comes as a Uri, a taken one as the camera's "data" bitmap.
        val bitmap = data.data?.let { uri -> contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }
            ?: data.extras?.get("data") as Bitmap? ?: return
        // The photo is dropped if no spec has been shown yet.
        val s = spec ?: return
        iv_photo.setImageBitmap(bitmap)
        GifDialog.getLazyInstance().show(supportFragmentManager, "gif")
        mModel.upImage(bitmap, s.spec_id, null)
    }
}
