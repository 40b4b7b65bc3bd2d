/*
 * Non-cancelable DialogFragment that plays the animated R.drawable.loading image through Glide and
 * is shared as one lazily created instance. Callers open it with show, which first removes the
 * fragment from the manager before showing it again, and close it with dismissGif, which does
 * nothing when no dialog exists or none is showing.
 */
package com.cymezo.OneInchPhoto.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.cymezo.OneInchPhoto.R
import com.cymezo.OneInchPhoto.base.BaseDialogFragment
import com.cymezo.OneInchPhoto.utils.Logger

class  GifDialog :BaseDialogFragment(){
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        Logger.debug("onCreateView")
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so the loading dialog only closes through dismissGif().
        this.isCancelable=false
        val view: View = inflater.inflate(R.layout.dialog_gif, container, false)

        val iv_Gif:ImageView = view.findViewById<ImageView>(R.id.iv_gif)
        Glide.with(this)
                .load(R.drawable.loading)
                .into(iv_Gif)
        return view
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try{
            // Remove any previous instance before showing again
            val ft=manager.beginTransaction()
            ft.remove(this).commit()
            super.show(manager, tag)
        }catch (e:Exception){
            Logger.errorWithTag("sfy","showException")
        }

    }

    fun dismissGif(){

        if (dialog != null){
            if(dialog!!.isShowing){
                dialog!!.dismiss()
            }
        }

    }

    companion object {
        /**
         * Created on first use and then reused, so every caller shows and dismisses the same
         * fragment.
         */
        private val sharedInstance by lazy {
            GifDialog()
        }

        fun getLazyInstance() = sharedInstance
    }




}
