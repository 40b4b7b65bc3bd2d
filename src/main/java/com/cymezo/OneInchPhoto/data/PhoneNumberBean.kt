package com.cymezo.OneInchPhoto.data

/**
 * Response with the customer-service phone number.
 */
class PhoneNumberBean(val code: Int, val result: String?, val error: String?)
