/*
 * The activity observes ChangeBgViewModel for the colour list, the end of an upload and the smudge
 * result. Picking a photo resets all state, gives the mask view a blank mask the size of the photo
 * and uploads the photo. Painting reports through the MaskPainterView callbacks, which keep
 * maskEmpty current and overlay the preview mask. Smudging uploads the mask as a black-and-white
 * picture. On success, the returned serial number and the chosen background index become the
 * payment screen's extras.
 */
package com.cymezo.OneInchPhoto.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.cymezo.OneInchPhoto.AppConfig
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.adapter.BackgroundColorAdapter
import com.cymezo.OneInchPhoto.base.BaseActivity
import com.cymezo.OneInchPhoto.data.Constants
import com.cymezo.OneInchPhoto.ui.dialog.GifDialog
import com.cymezo.OneInchPhoto.ui.view.CircleButton
import com.cymezo.OneInchPhoto.ui.view.MaskPainterView
import com.cymezo.OneInchPhoto.utils.Logger
import com.cymezo.OneInchPhoto.utils.ProgressDialogUtil
import com.cymezo.OneInchPhoto.viewModel.ChangeBgViewModel
import kotlinx.android.synthetic.main.activity_change_bg.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 换背景: a photo is picked and uploaded, what the background should lose is painted over it, the
 * painted mask is uploaded and smudged, and the result is paid for with the chosen background.
 */
class ChangeBgActivity : BaseActivity(), MaskPainterView.Callback, BackgroundColorAdapter.OnBackgroundSelectedListener {
    private val mModel: ChangeBgViewModel by viewModel()
    /**
     * Starts true and is reset with each new photo. It becomes false only after a stroke leaves
     * the mask non-empty, and it blocks smudging until then.
     */
    private var maskEmpty = true
    /**
     * Position of the chosen colour in the adapter. It stays 0, the first colour, if none is
     * tapped.
     */
    private var backNumber = 0
    /**
     * Set only by a successful smudge and cleared with each new photo, so an old result's serial
     * number is never paid for.
     */
    private var serialNumber: String? = null

    override fun getView() = R.layout.activity_change_bg

    override fun initUI() {
        rv_color.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mpv_mask.setCallback(this)
        // A new adapter is built on each emission, and a null result shows an empty list.
        mModel.bgColors.observe(this, Observer { bean ->
            rv_color.adapter = BackgroundColorAdapter(this, bean.result ?: emptyList())
                .apply { setOnBackgroundSelectedListener(this@ChangeBgActivity) }
        })
        // Any emission dismisses the loading gif, whatever its value.
        mModel.getUploadingState().observe(this, Observer { GifDialog.getLazyInstance().dismissGif() })
        mModel.getSmudgeResult().observe(this, Observer { bean ->
            ProgressDialogUtil.dismissDialog()
            // Success needs both the success code and a result. Anything else toasts the error
            // text.
            if (bean.code == Constants.HTTP_SUCCESS && bean.result != null) {
                serialNumber = bean.result.serial_number
                // The painted overlay is cleared so the returned image shows on its own.
                iv_photo.setMask(null)
                Glide.with(this).load(bean.result.url).into(iv_photo)
                bt_pay.visibility = View.VISIBLE
            } else {
                Logger.toastNormal(bean.error.toString())
            }
        })
        mModel.getBackgroundColors()
    }

    override fun initEvent() {
        bt_pick.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1)
        }
        bt_undo.setOnClickListener { mpv_mask.undo() }
        sb_brush.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
                mpv_mask.setBrushSize(progress.toFloat())

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        bt_smudge.setOnClickListener {
            if (maskEmpty) {
                Logger.toastNormal("请先涂抹需要去除的地方")
            } else {
                ProgressDialogUtil.showProgress(this)
                mModel.upMaskImage(maskPicture(), false)
            }
        }
        bt_pay.setOnClickListener {
            val intent = Intent(this, PaymentActivity::class.java)
            intent.putExtra("fromWhere", "Replace")
            intent.putExtra("serialNumber", serialNumber)
            // The fee is in fen, so 990 is shown as ￥9.90.
            intent.putExtra("fee", AppConfig.cropPrice)
            intent.putExtra("backNumber", backNumber)
            intent.putExtra("isOn", false)
            startActivity(intent)
        }
    }

    /** The painted mask as a picture to upload: white where painted, on black. */
    private fun maskPicture(): Bitmap = mpv_mask.previewMask.let { mask ->
        Bitmap.createBitmap(mask.width, mask.height, Bitmap.Config.ARGB_8888).also {
            // Black is drawn first so unpainted pixels stay black. An alpha-only mask, like the
            // ALPHA_8 one set when a photo is picked, is drawn in the Paint's white.
            Canvas(it).apply { drawColor(Color.BLACK) }.drawBitmap(mask, 0f, 0f, Paint().apply { color = Color.WHITE })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick carries no data and ends here. The request code is not checked.
        val uri = data?.data ?: return
        val photo = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return
        iv_photo.setImageBitmap(photo)
        maskEmpty = true
        serialNumber = null
        bt_pay.visibility = View.GONE
        // A blank alpha-only mask with the photo's pixel size, so the strokes line up with the
        // photo's pixels.
        mpv_mask.setOriginMask(Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ALPHA_8))
        GifDialog.getLazyInstance().show(supportFragmentManager, "gif")
        mModel.upOriginalImage(photo)
    }

    /**
     * Only the position is kept; the button itself is not used.
     */
    override fun onBackgroundSelected(position: Int, button: CircleButton) {
        backNumber = position
    }

    override fun onPaintMove(x: Float, y: Float, scale: Float) {}

    /**
     * The view reports after each stroke whether the mask is still empty.
     */
    override fun onDrawLineFinished(drawMaskEmpty: Boolean) {
        maskEmpty = drawMaskEmpty
    }

    /**
     * Each change of the mask overlays the new preview on the photo.
     */
    override fun onMaskChanged(previewMask: Bitmap) = iv_photo.setMask(previewMask)

    /**
     * The toast asks the user to pick a photo first.
     */
    override fun onError() = Logger.toastNormal("请先选择照片")
}
