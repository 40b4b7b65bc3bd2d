package com.cymezo.OneInchPhoto.data

/**
 * A cut result paired with the index of the spec it was made for.
 */
class IdCutResponstAwaitBean(val index: Int, val bean: CutResponseBean)
