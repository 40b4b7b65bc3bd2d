package com.cymezo.OneInchPhoto.ui.activity

import android.content.Intent
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseActivity
import com.cymezo.OneInchPhoto.data.SpecInfo
import kotlinx.android.synthetic.main.activity_spec_info.*

/**
 * A spec's details (name, pixel and millimetre size, file-size rule); its button opens the camera
 * with the spec.
 */
class SpecInfoActivity : BaseActivity() {

    override fun getView() = R.layout.activity_spec_info

    override fun initUI() {
        // A missing data extra or a null photo_params throws here.
        val spec = (intent.getSerializableExtra("data") as SpecInfo).photo_params!!
        tv_spec_name.text = spec.spec_name
        // px_size and mm_size are read as width then height, so each needs two entries.
        tv_px_size.text = "像素尺寸：${spec.px_size[0]}×${spec.px_size[1]}px"
        tv_mm_size.text = "冲印尺寸：${spec.mm_size[0]}×${spec.mm_size[1]}mm"
        // file_size holds the least and the most bytes; null is no limit on that side.
        val (min, max) = (0..1).map { spec.file_size.getOrNull(it)?.toIntOrNull()?.div(1024) }
        tv_file_size.text = "文件大小：" + when {
            min != null && max != null -> "${min}KB～${max}KB"
            max != null -> "不超过${max}KB"
            min != null -> "不小于${min}KB"
            else -> "不限"
        }
    }

    override fun initEvent() {
        bt_take.setOnClickListener {
            startActivity(Intent(this, CameraActivity::class.java)
                .putExtra("specInfo", intent.getSerializableExtra("data"))
                .putExtra("specId", intent.getIntExtra("specId", 0)))
        }
    }
}
