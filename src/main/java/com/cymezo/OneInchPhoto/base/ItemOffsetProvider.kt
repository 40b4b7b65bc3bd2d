package com.cymezo.OneInchPhoto.base

/**
 * Implementations compute the offset from the item and its adapter position.
 */
interface ItemOffsetProvider<T> {
    /**
     * 计算item的偏移量
     *
     * @param item     item
     * @param position 当前的位置
     * @return 当前的偏移量
     */
    fun getOffset(item: T, position: Int): Int
}
