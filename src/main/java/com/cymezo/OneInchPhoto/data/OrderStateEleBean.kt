package com.cymezo.OneInchPhoto.data

/**
 * Response telling whether an order is paid.
 */
class OrderStateEleBean(val code: Int, val pay_state: Boolean, val error: String?)
