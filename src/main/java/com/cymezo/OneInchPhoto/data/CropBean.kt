package com.cymezo.OneInchPhoto.data

/**
 * Response to creating a crop order, with the new order's id.
 */
class CropBean(val code: Int, val result: ResultBean?, val error: String?) {

    /** The created order. */
    class ResultBean(val order_id: String)
}
