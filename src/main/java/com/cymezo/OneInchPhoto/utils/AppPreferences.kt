/*
 * Persists app flags, strings, integer counters and a word list through Android SharedPreferences,
 * and most settings get their own preferences file whose single key repeats the file name. Each
 * instance takes the application context once when it is built, and every accessor opens the named
 * file from it, then either reads with a fixed default or writes through an editor. The
 * companion's clearAllPreferences wipes only the files listed in prefFileNames, so the privacy,
 * user-version and go-setting files keep their values. The @Synchronized instance methods lock on
 * the instance itself, so two separate instances do not exclude each other.
 */
package com.cymezo.OneInchPhoto.utils

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cymezo.OneInchPhoto.IDApplication

class AppPreferences {

    /**
     * The value from get() may be null and is read only once, at construction; because every
     * accessor uses !!, a null context throws NullPointerException at the first read or write, not
     * when the object is created.
     */
    private val context = IDApplication.getAppContext().get()

    companion object {
        // 常量表示各种 SharedPreferences 文件名和键名
        private const val complianceFileName = "ComplianceDetection"
        // The search-word methods use this as a key inside the complianceFileName file, and it is
        // also listed in prefFileNames, so clearAllPreferences clears a file with this name as
        // well.
        private const val cacheSearchWordKey = "cache_search_word"
        private const val composingInfoKey = "composing_info"
        private const val searchDialogKey = "search_dialog"
        private const val phoneNumberFileName = "phone_number"
        private const val printPhoneNumberFileName = "Print_phone_number"
        private const val userIdFileName = "user_id"
        private const val userIdKeyFileName = "user_id_key"
        private const val failedFileName = "FailedFile"
        private const val specDialogFileName = "SpecDialog"
        private const val saveDialogFileName = "SaveDialog"
        private const val guideFileName = "Guide"
        private const val instructionFileName = "Instruction"
        private const val launchFileName = "Launch"
        private const val savePhotoFileName = "SAVEPHOTO"
        private const val firstFileName = "FIRST"
        // This file holds two boolean keys, show_camera_setting and show_write_setting, rather
        // than one key named after the file.
        private const val goSettingFileName = "GO_SETTING"
        // The four privacy and user version files use their own literal keys, and none of them is
        // in prefFileNames, so they survive clearAllPreferences.
        private const val privacyVersionFileName = "PRIVACY_VERSION"
        private const val privacyVersionServiceFileName = "PRIVACY_VERSION_SERVICE"
        private const val userVersionFileName = "USER_VERSION"
        private const val userVersionServiceFileName = "USER_VERSION_SERVICE"

        // clearAllPreferences 中需要清除的 SharedPreferences 文件名
        private val prefFileNames = arrayOf(
            complianceFileName, cacheSearchWordKey, composingInfoKey, searchDialogKey,
            phoneNumberFileName, printPhoneNumberFileName, userIdFileName, userIdKeyFileName,
            failedFileName, specDialogFileName, saveDialogFileName, guideFileName, instructionFileName,
            launchFileName, savePhotoFileName, firstFileName
        )

        @SuppressLint("ApplySharedPref")
        fun clearAllPreferences() {
            // The companion cannot reach the instance field, so it fetches the context again; if
            // that is null, the ?. chain skips the file without an error, and commit() blocks
            // until each cleared file is written.
            prefFileNames.forEach { fileName ->
                IDApplication.getAppContext().get()?.getSharedPreferences(fileName, Context.MODE_PRIVATE)?.edit()?.clear()?.commit()
            }
        }
    }

    // 使用 SharedPreferences 存取 Boolean 值
    @Synchronized
    fun setInstruction(value: Boolean) {
        // apply() updates the in-memory map at once and writes to disk in the background, so an
        // isInstruction() call straight after this already sees the new value.
        context!!.getSharedPreferences(instructionFileName, Context.MODE_PRIVATE).edit().putBoolean(instructionFileName, value).apply()
    }

    @Synchronized
    fun isInstruction(): Boolean {
        return context!!.getSharedPreferences(instructionFileName, Context.MODE_PRIVATE).getBoolean(instructionFileName, false)
    }

    @Synchronized
    fun setLaunch(value: Boolean) {
        context!!.getSharedPreferences(launchFileName, Context.MODE_PRIVATE).edit().putBoolean(launchFileName, value).apply()
    }

    @Synchronized
    fun isLaunch(): Boolean {
        return context!!.getSharedPreferences(launchFileName, Context.MODE_PRIVATE).getBoolean(launchFileName, false)
    }

    @Synchronized
    fun setSavePhoto(value: Boolean) {
        context!!.getSharedPreferences(savePhotoFileName, Context.MODE_PRIVATE).edit().putBoolean(savePhotoFileName, value).apply()
    }

    @Synchronized
    fun isSavePhoto(): Boolean {
        // The default is true, so a fresh install, or one after clearAllPreferences, reads true
        // until setSavePhoto(false) has been called.
        return context!!.getSharedPreferences(savePhotoFileName, Context.MODE_PRIVATE).getBoolean(savePhotoFileName, true)
    }

    @Synchronized
    fun setSaveDialog(value: Boolean) {
        context!!.getSharedPreferences(saveDialogFileName, Context.MODE_PRIVATE).edit().putBoolean(saveDialogFileName, value).apply()
    }

    @Synchronized
    fun isSaveDialog(): Boolean {
        return context!!.getSharedPreferences(saveDialogFileName, Context.MODE_PRIVATE).getBoolean(saveDialogFileName, false)
    }

    @Synchronized
    fun setSpecDialog(value: Boolean) {
        context!!.getSharedPreferences(specDialogFileName, Context.MODE_PRIVATE).edit().putBoolean(specDialogFileName, value).apply()
    }

    @Synchronized
    fun isSpecDialog(): Boolean {
        // Like isFirst and isGuide, this defaults to true, while the other boolean flags default
        // to false.
        return context!!.getSharedPreferences(specDialogFileName, Context.MODE_PRIVATE).getBoolean(specDialogFileName, true)
    }

    @Synchronized
    fun setFirst(value: Boolean) {
        context!!.getSharedPreferences(firstFileName, Context.MODE_PRIVATE).edit().putBoolean(firstFileName, value).apply()
    }

    @Synchronized
    fun isFirst(): Boolean {
        return context!!.getSharedPreferences(firstFileName, Context.MODE_PRIVATE).getBoolean(firstFileName, true)
    }

    @Synchronized
    fun setGuide(value: Boolean) {
        context!!.getSharedPreferences(guideFileName, Context.MODE_PRIVATE).edit().putBoolean(guideFileName, value).apply()
    }

    @Synchronized
    fun isGuide(): Boolean {
        return context!!.getSharedPreferences(guideFileName, Context.MODE_PRIVATE).getBoolean(guideFileName, true)
    }

    var userId: String
        /**
         * The empty-string default keeps the result non-null when nothing is stored, which the !!
         * relies on.
         */
        @Synchronized get() = context!!.getSharedPreferences(userIdFileName, Context.MODE_PRIVATE).getString(userIdFileName, "")!!
        @Synchronized set(key) {
            context!!.getSharedPreferences(userIdFileName, Context.MODE_PRIVATE).edit().putString(userIdFileName, key).apply()
        }

    var userIdKey: String
        @Synchronized get() = context!!.getSharedPreferences(userIdKeyFileName, Context.MODE_PRIVATE).getString(userIdKeyFileName, "")!!
        @Synchronized set(key) {
            context!!.getSharedPreferences(userIdKeyFileName, Context.MODE_PRIVATE).edit().putString(userIdKeyFileName, key).apply()
        }

    @Synchronized
    fun setFailedFile(key: String) {
        context!!.getSharedPreferences(failedFileName, Context.MODE_PRIVATE).edit().putString(failedFileName, key).apply()
    }

    @Synchronized
    fun getFailedFile(): String {
        return context!!.getSharedPreferences(failedFileName, Context.MODE_PRIVATE).getString(failedFileName, "")!!
    }

    @Synchronized
    fun setPhoneNumber(number: String) {
        context!!.getSharedPreferences(phoneNumberFileName, Context.MODE_PRIVATE).edit().putString(
            phoneNumberFileName, number).apply()
    }

    @Synchronized
    fun getPhoneNumber(): String {
        // This fixed default string is returned until setPhoneNumber stores a value, and again
        // after clearAllPreferences empties the file.
        return context!!.getSharedPreferences(phoneNumberFileName, Context.MODE_PRIVATE).getString(
            phoneNumberFileName, "10000000000")!!
    }

    @Synchronized
    fun setPrintPhoneNumber(number: String) {
        context!!.getSharedPreferences(printPhoneNumberFileName, Context.MODE_PRIVATE).edit().putString(
            printPhoneNumberFileName, number).apply()
    }

    @Synchronized
    fun getPrintPhoneNumber(): String {
        return context!!.getSharedPreferences(printPhoneNumberFileName, Context.MODE_PRIVATE).getString(
            printPhoneNumberFileName, "10000000001")!!
    }

    @Synchronized
    fun getSearchDialog(): Int {
        // Only resetSearchDialogSwitch writes this key, and it only writes 0. The value is
        // therefore 1 on first run, 0 after a reset, and 1 again after clearAllPreferences.
        return context!!.getSharedPreferences(searchDialogKey, Context.MODE_PRIVATE).getInt(searchDialogKey, 1)
    }

    @Synchronized
    fun resetSearchDialogSwitch() {
        context!!.getSharedPreferences(searchDialogKey, Context.MODE_PRIVATE).edit().putInt(searchDialogKey, 0).apply()
    }

    fun setPrivacyVersion(value: Int) {
        context!!.getSharedPreferences(privacyVersionFileName, Context.MODE_PRIVATE).edit().putInt("privacy_version", value).apply()
    }

    fun getPrivacyVersion(): Int {
        return context!!.getSharedPreferences(privacyVersionFileName, Context.MODE_PRIVATE).getInt("privacy_version", 0)
    }

    fun setPrivacyVersionService(value: Int) {
        context!!.getSharedPreferences(privacyVersionServiceFileName, Context.MODE_PRIVATE).edit().putInt("privacy_version_service", value).apply()
    }

    fun getPrivacyVersionService(): Int {
        return context!!.getSharedPreferences(privacyVersionServiceFileName, Context.MODE_PRIVATE).getInt("privacy_version_service", 0)
    }

    fun setShowCameraSetting(value: Boolean) {
        context!!.getSharedPreferences(goSettingFileName, Context.MODE_PRIVATE).edit().putBoolean("show_camera_setting", value).apply()
    }

    fun isShowCameraSetting(): Boolean {
        return context!!.getSharedPreferences(goSettingFileName, Context.MODE_PRIVATE).getBoolean("show_camera_setting", false)
    }

    @SuppressLint("ApplySharedPref")
    fun setShowWriteSetting(value: Boolean) {
        // Unlike the camera flag in the same file, this uses commit(), which writes on the calling
        // thread; the returned success boolean is discarded.
        context!!.getSharedPreferences(goSettingFileName, Context.MODE_PRIVATE).edit().putBoolean("show_write_setting", value).commit()
    }

    fun isShowWriteSetting(): Boolean {
        return context!!.getSharedPreferences(goSettingFileName, Context.MODE_PRIVATE).getBoolean("show_write_setting", false)
    }

    fun setUserVersion(value: Int) {
        context!!.getSharedPreferences(userVersionFileName, Context.MODE_PRIVATE).edit().putInt("user_version", value).apply()
    }

    fun getUserVersion(): Int {
        return context!!.getSharedPreferences(userVersionFileName, Context.MODE_PRIVATE).getInt("user_version", 0)
    }

    fun setUserVersionService(value: Int) {
        context!!.getSharedPreferences(userVersionServiceFileName, Context.MODE_PRIVATE).edit().putInt("user_version_service", value).apply()
    }

    fun getUserVersionService(): Int {
        return context!!.getSharedPreferences(userVersionServiceFileName, Context.MODE_PRIVATE).getInt("user_version_service", 0)
    }

    // 用于存取字符串列表的方法
    @Synchronized
    fun setCacheSearchWords(lists: List<String>) {
        // The first apply is Kotlin's scope function and returns the Editor; the trailing .apply()
        // is Editor.apply(), which saves the change. Without it the putString would never be
        // stored.
        context!!.getSharedPreferences(complianceFileName, Context.MODE_PRIVATE).edit().apply {
            putString(cacheSearchWordKey, Gson().toJson(lists))
        }.apply()
    }

    @Synchronized
    fun getCacheSearchWords(): List<String> {
        val value = context!!.getSharedPreferences(complianceFileName, Context.MODE_PRIVATE).getString(cacheSearchWordKey, null)
        // A null value (never saved) or an empty string yields a new empty mutable list. For
        // example, after setCacheSearchWords(listOf("a", "b")) the stored text is ["a","b"], and
        // this returns both words in order.
        return if (!value.isNullOrEmpty()) {
            // The anonymous TypeToken subclass keeps the List<String> element type for Gson;
            // stored text that is not a valid JSON array makes fromJson throw instead of returning
            // a list.
            Gson().fromJson(value, object : TypeToken<List<String>>() {}.type)
        } else {
            mutableListOf()
        }
    }

    @Synchronized
    fun setComposingInfo(composingInfo: String) {
        // The text is stored as given, not JSON-encoded like the search words, and it lives in its
        // own file under a key with the same name.
        context!!.getSharedPreferences(composingInfoKey, Context.MODE_PRIVATE).edit().putString(composingInfoKey, composingInfo).apply()
    }

    @Synchronized
    fun getComposingInfo(): String {
        return context!!.getSharedPreferences(composingInfoKey, Context.MODE_PRIVATE).getString(composingInfoKey, "")!!
    }
}
