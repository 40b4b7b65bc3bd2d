package com.cymezo.OneInchPhoto.data

/**
 * Response with the id of a created cut task.
 */
class TaskIdResponse(val code: Int, val task_id: String)
