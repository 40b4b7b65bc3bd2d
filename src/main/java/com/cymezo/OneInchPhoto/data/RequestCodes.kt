/*
 * Top-level request codes for activity and dialog round trips, each paired with the next integer
 * as its result code.
 */
package com.cymezo.OneInchPhoto.data

//订单页跳转该页面
const val ORDER_REQUESTCODE =  100
const val ORDER_RESULTCODE  = 101
//对话框返回的数据到origin页面
const val DIALOG_REQUESTCODE =  102
const val DIALOG_RESULTCODE  = 103
const val PRODUCT_REQUESTCODE = 104
const val PRODUCT_RESULTCODE  = 105
const val PREVIEW_REQUESTCODE = 106
const val PREVIEW_RESULTCODE  = 107
const val CROP_REQUESTCODE = 108
const val CROP_RESULTCODE = 109
