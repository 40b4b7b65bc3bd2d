package com.cymezo.OneInchPhoto.ui.fragment.setting

import com.cymezo.OneInchPhoto.data.PhoneNumberBean
import com.cymezo.OneInchPhoto.net.model.ViewModelDsl

// Fetches the phone numbers and posts the result into the view model's phone number data.
class PhoneNumbersBlock(private val model: SettingViewModel) :
    (ViewModelDsl<PhoneNumberBean>) -> Unit {
    /**
     * Called by launch with the DSL. It only registers the request and the response handler;
     * nothing is fetched here.
     */
    override fun invoke(dsl: ViewModelDsl<PhoneNumberBean>) {
        requestPhoneNumbers(dsl)
    }

    private fun requestPhoneNumbers(receiver: ViewModelDsl<PhoneNumberBean>) {
        // The request block only builds the call; it runs later, when the DSL executes it, so
        // model.api is read at that time.
        receiver.setRequest {
            model.api.getPhoneNumber()
        }
        // Only a successful response reaches this handler; it hands the bean to the view model's
        // phone number data unchanged.
        receiver.setOnResponse {
            // postValue may be called from any thread, and observers get the value later on the
            // main thread.
            model.phoneNumberBean.postValue(it)
        }

    }
}
