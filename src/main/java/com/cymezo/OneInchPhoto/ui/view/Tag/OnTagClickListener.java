/*
 * Receives tag taps from FlowTagLayout, with the tapped tag's list index.
 */
package com.cymezo.OneInchPhoto.ui.view.Tag;

public interface OnTagClickListener {
    void onItemClick(FlowTagLayout flowTagLayout, int position);
}
