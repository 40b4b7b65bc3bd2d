package com.cymezo.OneInchPhoto.data

/**
 * Response with the common problems of one type.
 */
class ProblemResponseBean(val code: Int, val result: List<ProblemBean>?, val error: String?)
