package com.cymezo.OneInchPhoto.utils

import android.text.method.ReplacementTransformationMethod

/**
 * Shows the typed discount code in capitals; the text itself stays as typed.
 */
class InputMaskTransformation : ReplacementTransformationMethod() {
    /**
     * Each character here is shown as the one at the same index in the replacement. Both arrays
     * must stay aligned a..z to A..Z.
     */
    override fun getOriginal(): CharArray = LOWER

    override fun getReplacement(): CharArray = UPPER

    private companion object {
        val LOWER = ('a'..'z').toList().toCharArray()
        val UPPER = ('A'..'Z').toList().toCharArray()
    }
}
