package com.cymezo.baselibrary.model

/**
 * The beauty level sent as a cut request's fair_level; no caller sets a value, so it goes as {}.
 */
class BeautyLevelBean
