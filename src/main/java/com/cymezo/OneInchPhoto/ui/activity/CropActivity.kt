/*
 * Lets the user pick an image, shows it and uploads it through CropViewModel, then copies the
 * typed size fields into the injected CustomSize and passes them, with the upload's key, to
 * PaymentActivity. The picked image arrives in onActivityResult, which decodes it into CropBitmap,
 * shows the GifDialog and starts the upload. The uploading state observed in initUI closes that
 * dialog and sets the next button, so the next step waits for the upload's outcome.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.content.Intent
import android.graphics.BitmapFactory
import androidx.lifecycle.Observer
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseActivity
import com.cymezo.OneInchPhoto.data.CropBitmap
import com.cymezo.OneInchPhoto.data.CustomSize
import com.cymezo.OneInchPhoto.ui.dialog.GifDialog
import com.cymezo.OneInchPhoto.viewModel.CropViewModel
import kotlinx.android.synthetic.main.activity_crop.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 裁剪照片: a photo is picked and uploaded for its key, the target size (and file size limits and
 * dpi) is set, and PaymentActivity creates the crop order.
 */
class CropActivity : BaseActivity() {
    private val mModel: CropViewModel by viewModel()
    private val customSize: CustomSize by inject()
    private val cropBitmap: CropBitmap by inject()

    override fun getView() = R.layout.activity_crop

    override fun initUI() {
        // Each emitted state closes the progress dialog; true enables the next button and false
        // leaves it disabled.
        mModel.getUploadingState().observe(this, Observer {
            GifDialog.getLazyInstance().dismissGif()
            bt_next.isEnabled = it
        })
    }

    override fun initEvent() {
        bt_pick.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1)
        }
        bt_next.setOnClickListener {
            // A blank or non-numeric width, height or dpi becomes 0.
            customSize.width = et_width.text.toString().toIntOrNull() ?: 0
            customSize.height = et_height.text.toString().toIntOrNull() ?: 0
            // Sizes are typed in KB and sent in bytes, as the specs give them.
            customSize.minSize = et_min_size.text.toString().toIntOrNull()?.let { (it * 1024).toString() }
            // A blank or non-numeric size field gives null rather than 0; typing 20 gives "20480".
            customSize.maxSize = et_max_size.text.toString().toIntOrNull()?.let { (it * 1024).toString() }
            customSize.dpi = et_dpi.text.toString().toIntOrNull() ?: 0
            val intent = Intent(this, PaymentActivity::class.java)
            intent.putExtra("fromWhere", "Crop")
            intent.putExtra("width", customSize.width)
            intent.putExtra("height", customSize.height)
            intent.putExtra("minsize", customSize.minSize)
            intent.putExtra("maxsize", customSize.maxSize)
            intent.putExtra("dpi", customSize.dpi)
            intent.putExtra("key", mModel.getOriginalKey())
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick has no data and is ignored; an unopenable stream or an image that fails
        // to decode also returns before anything is shown or uploaded.
        val uri = data?.data ?: return
        cropBitmap.bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return
        iv_photo.setImageBitmap(cropBitmap.bitmap)
        GifDialog.getLazyInstance().show(supportFragmentManager, "gif")
        mModel.upOriginalImage(cropBitmap.bitmap!!)
    }
}
