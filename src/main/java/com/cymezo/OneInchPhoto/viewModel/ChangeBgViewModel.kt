package com.cymezo.OneInchPhoto.viewModel

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cymezo.OneInchPhoto.base.BaseViewModel
import com.cymezo.OneInchPhoto.data.ColorBean
import com.cymezo.OneInchPhoto.data.SmudgResponseBean
import com.cymezo.OneInchPhoto.data.UpOriginalBean
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch
import okhttp3.RequestBody

/**
 * Background change: the original photo is uploaded first (uploadingState turns true), then the
 * mask painted over it; once the mask is stored the smudge runs and its result lands in
 * smudgeResult.
 */
open class ChangeBgViewModel : BaseViewModel() {
    val bgColors by lazy { MutableLiveData<ColorBean>() }
    private val smudgeResultData by lazy(SmudgeLiveDataFactory.liveDataFactory)
    private val uploadingStateData by lazy(MaskResponseLiveDataFactory)
    private val disposables = CompositeDisposable()
    /**
     * Both keys stay empty until saveMaskKey or saveOriginalKey stores one.
     */
    private var maskKey = ""
    private var originalKey = ""
    /**
     * Set by upMaskImage and read back in onMaskUploaded, so the smudge uses the flag from the
     * last mask upload.
     */
    private var isFair = false

    fun getBackgroundColors() = launch(BgColorConfigurator(this)::configureDsl)

    fun upOriginalImage(bitmap: Bitmap) = launch(UpImageConfigurer(this, bitmap)::configure)

    /** Uploads the painted mask; when it is stored the smudge of the uploaded original runs. */
    fun upMaskImage(bitmap: Bitmap, isFair: Boolean) {
        this.isFair = isFair
        // Runs in viewModelScope, so it is cancelled when the model is cleared.
        viewModelScope.launch { UpImageMakeSuspend(this@ChangeBgViewModel, bitmap)() }
    }

    fun smudge(isMaskEmpty: Boolean, maskKey: String, originalKey: String, isFair: Boolean) =
        launch(MaskRequestConfigurator(this, isMaskEmpty, maskKey, originalKey, isFair)::configureDsl)

    fun uploadImage(data: UpOriginalBean, requestBody: RequestBody, uploadType: Int) = UploadTask(this, data, requestBody, uploadType).run()

    /**
     * saveOriginalKey must have run first, so the smudge names the uploaded original.
     */
    fun onMaskUploaded(key: String) = smudge(false, key, originalKey, isFair)

    fun getMaskKey() = maskKey

    fun getOriginalKey() = originalKey

    fun saveMaskKey(key: String) {
        maskKey = key
    }

    fun saveOriginalKey(key: String) {
        originalKey = key
    }

    fun getSmudgeResult(): MutableLiveData<SmudgResponseBean> = smudgeResultData

    fun getUploadingState(): MutableLiveData<Boolean> = uploadingStateData

    fun getDisposables() = disposables

    override fun onCleared() {
        // Disposes pending work before the model goes, so its callbacks stop reaching it.
        disposables.clear()
        super.onCleared()
    }
}
