package com.cymezo.OneInchPhoto.viewModel

import com.cymezo.OneInchPhoto.base.BaseViewModel

class CropViewModel : BaseViewModel()
