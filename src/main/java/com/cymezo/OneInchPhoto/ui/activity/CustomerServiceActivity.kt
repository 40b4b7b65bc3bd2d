package com.cymezo.OneInchPhoto.ui.activity

import androidx.appcompat.app.AppCompatActivity

class CustomerServiceActivity : AppCompatActivity()
