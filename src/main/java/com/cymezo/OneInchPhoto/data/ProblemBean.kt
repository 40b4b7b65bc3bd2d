package com.cymezo.OneInchPhoto.data

/**
 * A common problem and its answer.
 */
class ProblemBean(val title: String, val content: String)
