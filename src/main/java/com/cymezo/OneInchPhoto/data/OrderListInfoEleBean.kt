package com.cymezo.OneInchPhoto.data

/**
 * Response with the user's electronic-photo orders.
 */
class OrderListInfoEleBean(val code: Int, val order_list_final_ordered: List<InfoOrderEle>?, val error: String?)
