package com.cymezo.OneInchPhoto.data

import com.cymezo.baselibrary.model.BeautyLevelBean

/**
 * Request body of a cut task: the uploaded photo's key, the spec, beauty level, clothes and resize flags.
 */
class CutRequestBean {
    var fair_level: BeautyLevelBean? = null
    var need_resize: Boolean = false
    var need_equal_scaling_pic: Boolean = false
    var key: String = ""
    var custom_params: CustomParams? = null
    /**
     * spec_id is 0 until set; the nullable fields stay null unless a caller sets them.
     */
    var spec_id: Int = 0
    var list_clothes_id: List<Int>? = null
}
