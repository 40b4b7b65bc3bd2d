package com.cymezo.OneInchPhoto.data

/**
 * Request body of a crop order: the uploaded key, the size in px, the file-size limits and the ppi.
 */
class CropGenerateOrders {
    var promotion_code: String? = null
    var key: String = ""
    var change_bg_and_cut: Boolean = false
    var server_control_file_size: Boolean = false
    /**
     * The defaults keep both lists non-null when the caller sets neither.
     */
    var crop_size: List<Int> = emptyList()
    var file_size: List<String> = emptyList()
    var ppi: Int? = null
}
