package com.cymezo.OneInchPhoto.data

/**
 * Response with one spec, looked up by its id.
 */
class SearchSpecIdBean(val code: Int, val result: Specs?, val error: String?)
