package com.cymezo.OneInchPhoto.data

/**
 * Response with an upload url and the key the uploaded file is stored under.
 */
class UpOriginalBean(val url: String, val key: String)
