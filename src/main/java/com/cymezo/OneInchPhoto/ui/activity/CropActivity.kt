package com.cymezo.OneInchPhoto.ui.activity

import androidx.appcompat.app.AppCompatActivity

class CropActivity : AppCompatActivity()
