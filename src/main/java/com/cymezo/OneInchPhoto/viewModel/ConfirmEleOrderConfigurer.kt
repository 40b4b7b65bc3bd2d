/*
 * Wires a ViewModelDsl for confirming an electronic order by routing both the request and the
 * response handling back into PayViewModel.
 */
package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.data.ConfirmElectronicOrderBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl

class ConfirmEleOrderConfigurer(
    val viewModel: PayViewModel,
    val serialNumber: String,
    val isOn: Boolean,
    val backNumber: Int,
    val promotionCode: String,
    val changeClothes: Boolean
) {
    fun configureEleOrderRequest(receiver: ViewModelDsl<ConfirmElectronicOrderBean>) {
        receiver.request = { viewModel.confirmEleOrderRequest(this@ConfirmEleOrderConfigurer) }
        // Both lambdas pass this configurer, so the view model reads serialNumber, isOn,
        // backNumber, promotionCode and changeClothes from it.
        receiver.onResponse = { viewModel.confirmEleOrderResponse(this@ConfirmEleOrderConfigurer, it) }
    }
}
