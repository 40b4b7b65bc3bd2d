package com.cymezo.OneInchPhoto.data

/**
 * A group of specs, with its name and picture.
 */
class Groups(val group_name: String, val group_pic_url: String, val specs_info: List<Specs>?)
