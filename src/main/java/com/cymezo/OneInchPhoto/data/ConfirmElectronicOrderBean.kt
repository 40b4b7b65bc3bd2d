package com.cymezo.OneInchPhoto.data

/**
 * Response to confirming an electronic order: its id, the fee to pay and the discount, in fen.
 */
class ConfirmElectronicOrderBean(
    val code: Int,
    val order_id: String?,
    val pay_fee: Int,
    val promotion_price: Int,
    val error: String?
)
