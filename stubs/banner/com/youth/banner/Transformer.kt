package com.youth.banner

/**
 * Stand-in for Banner 1.x's page transformers. The stand-in Banner switches images without an
 * animation, so each one only names a style.
 */
class Transformer private constructor() {
    companion object {
        @JvmField
        val Default: Class<*> = Transformer::class.java
    }
}
