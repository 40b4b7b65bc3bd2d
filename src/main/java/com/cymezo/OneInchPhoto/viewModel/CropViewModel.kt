package com.cymezo.OneInchPhoto.viewModel

/** The crop screen's model: it uploads the photo as the background change does, for its key. */
class CropViewModel : ChangeBgViewModel()
