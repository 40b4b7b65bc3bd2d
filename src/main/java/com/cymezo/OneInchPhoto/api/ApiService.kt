package com.cymezo.OneInchPhoto.api

import com.cymezo.OneInchPhoto.data.AdverBean
import com.cymezo.OneInchPhoto.data.AliPayBean
import com.cymezo.OneInchPhoto.data.AppSwitchBean
import com.cymezo.OneInchPhoto.data.BaseCode
import com.cymezo.OneInchPhoto.data.ChangeBgResponseBean
import com.cymezo.OneInchPhoto.data.ClothesBean
import com.cymezo.OneInchPhoto.data.ColorBean
import com.cymezo.OneInchPhoto.data.ConfirmElectronicOrderBean
import com.cymezo.OneInchPhoto.data.CropBean
import com.cymezo.OneInchPhoto.data.CutResponseBean
import com.cymezo.OneInchPhoto.data.GroupSpecs
import com.cymezo.OneInchPhoto.data.HotSpecsBean
import com.cymezo.OneInchPhoto.data.LoginResultBean
import com.cymezo.OneInchPhoto.data.OrderInfoEleBean
import com.cymezo.OneInchPhoto.data.OrderListInfoEleBean
import com.cymezo.OneInchPhoto.data.OrderStateEleBean
import com.cymezo.OneInchPhoto.data.PhoneNumberBean
import com.cymezo.OneInchPhoto.data.PlatformBean
import com.cymezo.OneInchPhoto.data.ProblemResponseBean
import com.cymezo.OneInchPhoto.data.SearchSpecIdBean
import com.cymezo.OneInchPhoto.data.SearchSpecKeyBean
import com.cymezo.OneInchPhoto.data.SmudgResponseBean
import com.cymezo.OneInchPhoto.data.TaskCode
import com.cymezo.OneInchPhoto.data.TaskIdResponse
import com.cymezo.OneInchPhoto.data.UpOriginalBean
import com.cymezo.OneInchPhoto.data.UserIDBean
import com.cymezo.OneInchPhoto.data.UserInfoBean
import com.cymezo.OneInchPhoto.data.VersionBean
import com.cymezo.OneInchPhoto.data.WechatPayBean
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Description: 定义服务API
 */
interface ApiService {

    // 执行抠图任务，获取 task_id
    @POST("cutout_beauty_cut/async")
    suspend fun createCutTask(@Body body: RequestBody):
        TaskIdResponse

    // 获取抠图任务状态
    @GET("cutout_beauty_cut/async/{task_id}")
    suspend fun getCutTask(@Path("task_id") taskId: String):
        CutResponseBean

    // 根据id查询规格信息
    @GET("specs_by_id/{spec_id}")
    suspend fun getSpecById(@Path("spec_id") specId: Int):
        SearchSpecIdBean

    //  查询所有类型的证件照规格数据
    @GET("specs_group")
    suspend fun getGroupSpecs(): GroupSpecs

    //  查询所有类型的热门证件照规格数据
    @GET("hot_specs")
    suspend fun getHotSpecs(): HotSpecsBean

    //  查询电话号码
    @GET("phonenumber")
    suspend fun getPhoneNumber(): PhoneNumberBean

    //  查询服饰信息
    @GET("clothes")
    suspend fun getClothes(): ClothesBean

    //  查询登录用户的个人信息
    @GET("OAuth2/info")
    suspend fun getUserInfo(): UserInfoBean

    //  执行证件照背景涂抹
    @POST("smudge_background_idphoto")
    suspend fun smudgeBackground(@Body body: RequestBody):
        SmudgResponseBean

    //  执行抠图后的颜色更换
    @POST("photos/background/mask")
    suspend fun getBackgroundMask(
        @Body body: RequestBody
    ): ChangeBgResponseBean

    //  获取原图的oss地址
    @GET("original_oss_url")
    suspend fun getOriginalOssUrl(): UpOriginalBean

    //  按流水号执行抠图处理请求
    @POST("cutout_beauty_cut/serial_number")
    suspend fun getCutSerialNumber(
        @Body body: RequestBody
    ): SmudgResponseBean

    //  获取涂抹蒙版的oss地址
    @GET("smudge_mask_oss_url")
    suspend fun getSmudgeMaskOssUrl(): UpOriginalBean

    //  按关键字查询证件照的规格列表信息
    @GET("search_specs_group/{keyword}")
    suspend fun searchGroupSpecs(@Path("keyword") keyword: String):
        GroupSpecs

    //  执行微信登录请求操作
    @POST("OAuth2/wechat")
    suspend fun loginWithWechat(@Body body: RequestBody):
        LoginResultBean

    //  支持qq登录操作
    @POST("OAuth2/qq")
    suspend fun loginWithQq(@Body body: RequestBody):
        LoginResultBean

    //  执行登录绑定请求操作
    @POST("OAuth2/bind")
    suspend fun bindAccount(@Body body: RequestBody):
        BaseCode

    // 获取用户id
    @GET("user_key")
    suspend fun getUserKey(): UserIDBean

    // 获取个人信息excel
    @GET("personal_info/excel")
    suspend fun getPersonalInfoExcel(): TaskCode

    // 获取热门规格key
    @GET("specs/hot/detail/group_url")
    suspend fun getHotSpecsDetail(): SearchSpecKeyBean

    // 查询电子照订单列表
    @GET("multi_back_ele_order")
    suspend fun getEleOrders(): OrderListInfoEleBean

    // 按订单状态查询电子照订单列表
    @GET("multi_back_ele_order")
    suspend fun getEleOrdersByState(@Query("order_state") orderState: String): OrderListInfoEleBean

    // 查询订单状态
    @GET("order_state/{order_id}")
    suspend fun getOrderState(@Path("order_id") orderId: String): OrderStateEleBean

    // 查询订单详情
    @GET("multi_back_ele_order/{order_id}")
    suspend fun getEleOrderInfo(@Path("order_id") orderId: String): OrderInfoEleBean

    // 支付宝支付
    @GET("alipay/{order_id}")
    suspend fun getAliPayInfo(@Path("order_id") orderId: String): AliPayBean

    // 微信支付
    @GET("wechat_pay/{order_id}")
    suspend fun getWechatPay(@Path("order_id") orderId: String): WechatPayBean

    // 删除电子照订单
    @GET("delete_ele_order/{order_id}")
    suspend fun deleteEleOrder(@Path("order_id") orderId: String): BaseCode

    // 确认电子照订单
    @POST("ele_order")
    suspend fun confirmEleOrder(
        @Body body: RequestBody
    ): ConfirmElectronicOrderBean

    // 上传裁剪信息
    @POST("crop_creation_order")
    suspend fun createCropOrder(
        @Body body: RequestBody
    ): CropBean

    // 获取冲印平台图片key
    @POST("print_platform_picture_key")
    suspend fun getPrintPlatformKey(
        @Body body: RequestBody
    ): PlatformBean

    // 查询问题反馈选项
    @GET("problem/{problem_type}")
    suspend fun getProblem(@Path("problem_type") type: String): ProblemResponseBean

    // 查询应用开关
    @GET("app_switch")
    suspend fun getAppSwitch(): AppSwitchBean

    // 版本管理
    @GET("version_check")
    suspend fun checkVersion(): VersionBean

    // 账号注销
    @POST("user/cancellation")
    suspend fun cancelAccount(): BaseCode

    // 提交反馈
    @POST("feedback")
    suspend fun sendFeedback(
        @Body body: RequestBody
    ): BaseCode

    // 提交邮件
    @POST("email/{order_id}")
    suspend fun sendEmail(
        @Path("order_id") orderId: String,
        @Body body: RequestBody
    ): BaseCode

    // 获取广告信息
    @GET("adver")
    suspend fun getAdver(@Query("type") value: String): AdverBean

    // 获取颜色列表
    @GET("background_color")
    suspend fun getBackgroundColors(): ColorBean

    // 通过url以流的形式下载文件，避免将整个响应体读入内存
    @Streaming
    @GET
    fun downloadFile(@Url fileUrl:String): Call<ResponseBody>

    // 通过url上传文件
    @PUT
    fun putFile(@Url fileUrl: String, @Body reqFile: RequestBody): Observable<Response<ResponseBody>>
}
