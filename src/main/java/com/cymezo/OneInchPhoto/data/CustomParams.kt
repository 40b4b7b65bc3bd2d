package com.cymezo.OneInchPhoto.data

/**
 * Custom parameters sent with a cut or order request; no caller sets any.
 */
class CustomParams
