package com.cymezo.OneInchPhoto.data

/**
 * A value-added service offered at payment: its name, fee in fen and whether it is chosen.
 */
class ItemExtraBean(val name: String, val fee: Int, var selected: Boolean)
