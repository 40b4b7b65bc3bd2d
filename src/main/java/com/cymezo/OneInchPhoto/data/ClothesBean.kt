package com.cymezo.OneInchPhoto.data

/**
 * Response with the clothes to put on, in groups.
 */
class ClothesBean(val code: Int, val data: List<DataBean>?, val error: String?) {

    /** One group of clothes. */
    class DataBean(val value: List<ValueBean>?) {

        /** One clothes item: its picture, its name and whether it is chosen. */
        class ValueBean(val url: String, val clothes_key: String?, var selected: Boolean)
    }
}
