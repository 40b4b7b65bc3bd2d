/*
 * Stand-in for the app's backend, the server behind api/ApiService.kt (base URL .../api/V2/), and for the
 * storage whose URLs it hands out (upload by PUT, download by GET). Test code only: an OkHttp MockWebServer
 * whose Dispatcher answers each endpoint that a job calls from what the app sent, from standin-data.json and
 * from state kept in memory (user keys, stored files, cut-out tasks, serial numbers, orders, e-mails asked for).
 * Image work (cut-out, beauty, smudge, background change, crop) is a renderer's: the answer is a plain picture
 * computed from the uploaded bytes. Payment is billing: Alipay and WeChat pay answer order strings and no order
 * becomes paid through the app; only a test's own call (POST /standin/pay/{order_id}, or pay()) marks it paid.
 */
package standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.awt.Color
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

class StandInServer {
    private val server = MockWebServer()
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var root = ""
    private lateinit var data: JsonObject
    private var seq = 0

    /** Stored files by key: uploads, computed results and the pictures that the data names. */
    val files = ConcurrentHashMap<String, ByteArray>()
    /** E-mails asked for: the order id and the JSON body that the app sent. */
    val emails = CopyOnWriteArrayList<Pair<String, JsonObject>>()
    /** Feedback bodies that the app sent. */
    val feedbacks = CopyOnWriteArrayList<JsonObject>()
    /** Orders by id, as the app reads them (InfoOrderEle); order_state is true once a test paid it. */
    val orders = ConcurrentHashMap<String, JsonObject>()
    /** Every request's method and path, in the order they came. */
    val requests = CopyOnWriteArrayList<String>()
    /** Ids of deleted orders. */
    val deletedOrders: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** How many polls of a cut-out task answer 482 (in progress) before its result; a test may raise it. */
    @Volatile var busyPolls = 1
    /** The Android version version_check reports, instead of the data file's; a test may set it. */
    @Volatile var androidVersion: Int? = null

    private val uploadKeys = HashSet<String>()
    private val users = HashMap<String, User>()
    private val tasks = HashMap<String, Task>()
    private val serials = HashMap<String, Serial>()

    private class User(val id: String, var nickname: String, var bound: Boolean = false)
    private class Task(val key: String, val spec: JsonObject, var polls: Int = 0, var result: String? = null)
    private class Serial(val spec: JsonObject, val imgKey: String)

    /** Starts on 127.0.0.1 and a free port; returns the API base URL, e.g. http://127.0.0.1:4711/api/V2/. */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        root = "http://127.0.0.1:${server.port}/"
        val text = javaClass.getResourceAsStream("/standin-data.json")!!.reader(Charsets.UTF_8).readText()
        data = JsonParser().parse(text.replace("{base}", root)).asJsonObject
        Regex("""storage/([\w.-]+\.png)""").findAll(text).forEach { files[it.groupValues[1]] = swatch(it.groupValues[1]) }
        return root + "api/V2/"
    }

    fun shutdown() = server.shutdown()

    /** Marks an order paid, as the payment provider would; the test's own call, never the app's. */
    fun pay(orderId: String): Boolean = synchronized(this) {
        orders[orderId]?.let { it.addProperty("order_state", true); true } ?: false
    }

    private fun answer(request: RecordedRequest): MockResponse = synchronized(this) {
        val url = request.requestUrl!!
        val p = url.pathSegments
        val method = request.method ?: "GET"
        val bytes = request.body.readByteArray()
        requests.add("$method ${url.encodedPath}")
        try {
            when {
                p.size == 2 && p[0] == "storage" -> storage(method, p[1], bytes)
                method == "POST" && p.size == 3 && p[0] == "standin" && p[1] == "pay" ->
                    if (pay(p[2])) json(ok()) else json(err(404, "订单不存在"))
                p.size > 2 && p[0] == "api" && p[1] == "V2" -> api(method, p.drop(2), url.queryParameter("order_state"),
                    url.queryParameter("type"), request.getHeader("User-Key"), body(bytes))
                else -> null
            } ?: json(err(404, "没有这个接口"), 404)
        } catch (e: Exception) {
            json(err(500, "服务出错：$e"), 500)
        }
    }

    private fun api(m: String, p: List<String>, orderState: String?, type: String?, userKey: String?, b: JsonObject): MockResponse? {
        fun at(method: String, pattern: String) = method == m && pattern.split("/").let { q ->
            q.size == p.size && q.indices.all { q[it] == "*" || q[it] == p[it] }
        }
        val arg = p.last()
        val user = userKey?.let { users[it] }
        return when {
            at("GET", "shooting_steps") -> MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h3>拍摄步骤</h3><p>正对镜头，背景干净，光线均匀。</p></body></html>")
            else -> json(when {
                at("GET", "user_key") -> {
                    val u = User((100000 + next()).toString(), "")
                    u.nickname = "用户${u.id}"
                    val key = UUID.randomUUID().toString().replace("-", "")
                    users[key] = u
                    ok("user_id" to u.id, "user_key" to key)
                }
                at("GET", "OAuth2/info") -> if (user == null) err(401, "用户未登录") else
                    ok("result" to mapOf("nickname" to user.nickname, "whether_bind_account" to user.bound))
                at("POST", "OAuth2/wechat") -> signIn(userKey, b.str("code"), "微信用户")
                at("POST", "OAuth2/qq") -> if (b.str("access_token").isNullOrEmpty()) err(400, "缺少access_token")
                    else signIn(userKey, b.str("openid"), "QQ用户")
                at("POST", "user/cancellation") -> if (userKey != null && users.remove(userKey) != null) ok() else err(401, "用户未登录")
                at("GET", "version_check") -> ok("android_version" to (androidVersion ?: data["android_version"]))
                at("GET", "phonenumber") -> ok("result" to data["phone"])
                at("GET", "problem/*") -> data["problems"].asJsonObject[arg]?.let { ok("result" to it) } ?: err(404, "没有这类问题")
                at("GET", "clothes") -> ok("data" to data["clothes"])
                at("GET", "background_color") -> ok("result" to data["background_color"])
                at("GET", "adver") -> ok("result" to (data["adver"].asJsonObject[type ?: ""] ?: JsonArray()))
                at("GET", "app_switch") -> ok("result" to data["app_switch"])
                at("GET", "hot_specs") -> ok("result" to hotSpecs())
                at("GET", "specs/hot/detail/group_url") -> ok("result" to hotSpecs().map { mapOf("photo_params" to it) })
                at("GET", "specs_group") -> ok("all_icon" to data["all_icon"], "result" to groups(""))
                at("GET", "search_specs_group/*") -> ok("all_icon" to data["all_icon"], "result" to groups(arg))
                at("GET", "specs_by_id/*") -> spec(arg.toIntOrNull())?.let { ok("result" to it) } ?: err(404, "规格不存在")
                at("POST", "feedback") -> if (b.size() == 0) err(400, "反馈内容为空") else { feedbacks += b; ok() }
                at("GET", "original_oss_url") -> uploadUrl("orig")
                at("GET", "smudge_mask_oss_url") -> uploadUrl("mask")
                at("POST", "cutout_beauty_cut/async") -> createTask(b)
                at("GET", "cutout_beauty_cut/async/*") -> pollTask(arg)
                at("POST", "cutout_beauty_cut/serial_number") -> serialNumber(b)
                at("POST", "smudge_background_idphoto") -> smudge(b)
                at("POST", "photos/background/mask") -> changeBackground(b)
                at("POST", "ele_order") -> confirmOrder(b)
                at("POST", "crop_creation_order") -> cropOrder(b)
                at("GET", "order_state/*") -> order(arg)?.let { ok("pay_state" to it["order_state"].asBoolean) } ?: err(404, "订单不存在")
                at("GET", "multi_back_ele_order") -> orderList(orderState)
                at("GET", "multi_back_ele_order/*") -> order(arg)?.let { ok("result" to it) } ?: err(404, "订单不存在")
                at("GET", "delete_ele_order/*") -> if (order(arg) != null) { deletedOrders += arg; ok() } else err(404, "订单不存在")
                at("GET", "alipay/*") -> billing(arg) { o ->
                    val fee = o["fee"].asInt
                    // The sign field is no real RSA2 signature, which Alipay's app pay requires;
                    // PayTask here never reads it.
                    ok("result" to "app_id=standin&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=$arg" +
                        "&total_amount=${fee / 100}.${"%02d".format(fee % 100)}&sign_type=RSA2&sign=standin-unsigned")
                }
                at("GET", "wechat_pay/*") -> billing(arg) {
                    ok("result" to mapOf("noncestr" to UUID.randomUUID().toString().take(16), "partnerid" to "standin",
                        "prepayid" to "wx-prepay-$arg-${next()}", "timestamp" to (System.currentTimeMillis() / 1000).toString(),
                        "sign" to "standin-unsigned"))
                }
                at("POST", "print_platform_picture_key") -> printKey(b)
                at("POST", "email/*") -> email(arg, b)
                else -> return null
            })
        }
    }

    // ---- users (a sign-in stand-in: it trusts what it is sent) ----

    private fun signIn(userKey: String?, id: String?, prefix: String): Map<String, Any?> {
        if (id.isNullOrEmpty()) return err(400, "登录参数为空")
        val key = userKey?.takeIf { users.containsKey(it) } ?: UUID.randomUUID().toString().replace("-", "")
        val u = users.getOrPut(key) { User((100000 + next()).toString(), "") }
        u.nickname = prefix + id.takeLast(4)
        u.bound = true
        return ok("result" to mapOf("user_id" to u.id, "user_key" to key, "nickname" to u.nickname))
    }

    // ---- specs ----

    private fun specs() = data["specs"].asJsonArray.map { it.asJsonObject }
    private fun spec(id: Int?) = specs().firstOrNull { it["spec_id"].asInt == id }
    private fun hotSpecs() = data["hot_specs"].asJsonArray.mapNotNull { spec(it.asInt) }

    /** The scene groups with their specs; with a keyword, only specs whose name holds it, and no empty group. */
    private fun groups(keyword: String) = data["groups"].asJsonArray.map { it.asJsonObject }.mapNotNull { g ->
        val list = g["spec_ids"].asJsonArray.mapNotNull { spec(it.asInt) }.filter { it["spec_name"].asString.contains(keyword) }
        if (list.isEmpty()) null
        else mapOf("group_name" to g["group_name"], "group_pic_url" to g["group_pic_url"], "specs_info" to list)
    }

    private fun colours(spec: JsonObject) = spec["background_color"].asJsonArray

    /** The spec's background colour number [i] (the first one for an index out of range), as RGB. */
    private fun colour(spec: JsonObject, i: Int): Int {
        val c = colours(spec)
        return if (c.size() == 0) 0xFFFFFF else c[if (i in 0 until c.size()) i else 0].asJsonObject["enc_color"].asInt
    }

    // ---- storage ----

    private fun uploadUrl(kind: String): Map<String, Any?> {
        val key = "$kind-${next()}-${UUID.randomUUID().toString().take(8)}"
        uploadKeys += key
        return ok("url" to root + "storage/" + key, "key" to key)
    }

    private fun storage(m: String, key: String, bytes: ByteArray): MockResponse = when (m) {
        "PUT" -> if (key in uploadKeys) { files[key] = bytes; MockResponse() } else MockResponse().setResponseCode(403)
        "GET" -> files[key]?.let { f ->
            val type = when {
                f.size > 3 && f[0] == 0x89.toByte() && f[1] == 'P'.code.toByte() -> "image/png"
                f.size > 2 && f[0] == 0xFF.toByte() && f[1] == 0xD8.toByte() -> "image/jpeg"
                else -> "application/octet-stream"
            }
            MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(f))
        } ?: MockResponse().setResponseCode(404)
        else -> MockResponse().setResponseCode(405)
    }

    /** Stores [bytes] under a new key; returns its key and download URL. */
    private fun store(kind: String, bytes: ByteArray): Map<String, String> {
        val key = "$kind-${next()}-${UUID.randomUUID().toString().take(8)}"
        files[key] = bytes
        return mapOf("key" to key, "url" to root + "storage/" + key)
    }

    // ---- image work ----

    private fun createTask(b: JsonObject): Map<String, Any?> {
        val key = b.str("key") ?: ""
        if (!files.containsKey(key)) return err(400, "图片不存在，请重新上传")
        val spec = spec(b.int("spec_id")) ?: return err(400, "规格不存在")
        val id = "task-${next()}"
        tasks[id] = Task(key, spec)
        return ok("task_id" to id)
    }

    /** The first [busyPolls] polls of a task answer 482 (in progress); later ones the cut-out, made once from the upload. */
    private fun pollTask(id: String): Map<String, Any?> {
        val t = tasks[id] ?: return err(404, "任务不存在")
        if (++t.polls <= busyPolls) return err(482, "正在制作中")
        val px = t.spec["px_size"].asJsonArray
        val made = t.result?.let { mapOf("key" to it, "url" to root + "storage/" + it) }
            ?: store("cut", render(files[t.key]!!, px[0].asInt, px[1].asInt, null)).also { t.result = it["key"] }
        return ok("result" to made + ("spec_id" to t.spec["spec_id"].asInt))
    }

    private fun serialNumber(b: JsonObject): Map<String, Any?> {
        val img = b.str("img_key") ?: ""
        val photo = files[img] ?: return err(400, "图片不存在，请重新制作")
        val spec = spec(b.int("spec_id")) ?: return err(400, "规格不存在")
        val sn = "SN%010d".format(next())
        serials[sn] = Serial(spec, img)
        val px = spec["px_size"].asJsonArray
        val made = store("photo", render(photo, px[0].asInt, px[1].asInt, colour(spec, 0)))
        return ok("result" to made + ("serial_number" to sn))
    }

    /** Smudge: the original with the painted (bright) mask area filled in the colour of its top-left corner. */
    private fun smudge(b: JsonObject): Map<String, Any?> {
        val original = files[b.str("original_key") ?: ""] ?: return err(400, "原图不存在")
        val mask = files[b.str("mask_key") ?: ""] ?: return err(400, "涂抹蒙版不存在")
        val img = picture(original) ?: return ok("result" to store("smudge", original.copyOf()))
        val paint = picture(mask)
        if (paint != null) {
            val fill = img.getRGB(0, 0)
            for (y in 0 until img.height) for (x in 0 until img.width) {
                val mx = x * paint.width / img.width
                val my = y * paint.height / img.height
                if (paint.getRGB(mx, my) and 0xFF > 0x80) img.setRGB(x, y, fill)
            }
        }
        // An order photo: its serial number is for a spec of the photo's size, with the offered colours, at the crop fee.
        val made = store("smudge", encode(img, "jpg"))
        val spec = gson.toJsonTree(mapOf("spec_id" to -1, "spec_name" to "换背景", "px_size" to listOf(img.width, img.height),
            "mm_size" to listOf(img.width * 254 / 3000, img.height * 254 / 3000), "is_print" to false,
            "fee" to data["crop_fee"].asInt, "background_color" to data["background_color"])).asJsonObject
        val sn = "SN%010d".format(next()).also { serials[it] = Serial(spec, made["key"]!!) }
        return ok("result" to made + ("serial_number" to sn))
    }

    private fun changeBackground(b: JsonObject): Map<String, Any?> {
        val photo = files[b.str("key") ?: b.str("original_key") ?: ""] ?: return err(400, "图片不存在")
        val rgb = b.int("color") ?: b.int("start_color") ?: 0xFFFFFF
        val img = picture(photo) ?: return ok("result" to store("bg", photo.copyOf()))
        return ok("result" to store("bg", render(photo, img.width, img.height, rgb)))
    }

    // ---- orders and billing ----

    private fun discount(code: String?, fee: Int): Int? =
        if (code.isNullOrEmpty()) 0 else data["promotion_codes"].asJsonObject[code]?.asInt?.coerceAtMost(fee)

    private fun confirmOrder(b: JsonObject): Map<String, Any?> {
        val sn = b.str("serial_number") ?: ""
        val serial = serials[sn] ?: return err(400, "流水号不存在")
        val fee = serial.spec["fee"].asInt
        val off = discount(b.str("promotion_code"), fee) ?: return err(400, "优惠码无效")
        val back = b.int("back_number") ?: 0
        val px = serial.spec["px_size"].asJsonArray
        val photo = render(files[serial.imgKey]!!, px[0].asInt, px[1].asInt, colour(serial.spec, back))
        val id = newOrder(serial.spec, sn, fee - off, back, b.bool("is_fair") ?: true, photo)
        return ok("order_id" to id, "pay_fee" to fee - off, "promotion_price" to off)
    }

    private fun cropOrder(b: JsonObject): Map<String, Any?> {
        val upload = files[b.str("key") ?: ""] ?: return err(400, "图片不存在，请重新上传")
        val size = b["crop_size"]?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt } ?: emptyList()
        if (size.size != 2 || size.any { it <= 0 }) return err(400, "裁剪尺寸无效")
        val fee = data["crop_fee"].asInt
        val off = discount(b.str("promotion_code"), fee) ?: return err(400, "优惠码无效")
        val ppi = b.int("ppi") ?: 300
        val spec = JsonObject().apply {
            addProperty("spec_id", -2)
            addProperty("spec_name", "自定义尺寸")
            add("px_size", gson.toJsonTree(size))
            add("mm_size", gson.toJsonTree(size.map { (it * 25.4 / ppi).roundToInt() }))
            addProperty("is_print", false)
            add("background_color", gson.toJsonTree(listOf(mapOf("start_color" to 0xFFFFFF, "enc_color" to 0xFFFFFF))))
        }
        val id = newOrder(spec, "SN%010d".format(next()), fee - off, 0, false, render(upload, size[0], size[1], 0xFFFFFF))
        return ok("result" to mapOf("order_id" to id))
    }

    private fun newOrder(spec: JsonObject, sn: String, fee: Int, back: Int, fair: Boolean, photo: ByteArray): String {
        val id = "E%08d".format(next())
        val print = spec["is_print"].asBoolean
        val o = gson.toJsonTree(mapOf(
            "order_id" to id, "order_state" to false, "fee" to fee, "is_print" to print,
            "url" to listOf(store("photo", photo)["url"]),
            "url_print" to if (print) listOf(store("print", sheet(photo, spec["unit_per_printing"].asInt))["url"]) else null,
            "px_size" to spec["px_size"], "mm_size" to spec["mm_size"], "serial_number" to sn, "is_fair" to fair,
            "back_number" to back, "spec_name" to spec["spec_name"], "spec_id" to spec["spec_id"],
            "create_time" to System.currentTimeMillis() / 1000,
            "spec_add_params" to mapOf("background_color" to colours(spec)),
            "extraction_code" to UUID.randomUUID().toString().take(6).uppercase()
        )).asJsonObject
        orders[id] = o
        return id
    }

    private fun order(id: String) = if (id in deletedOrders) null else orders[id]

    private fun orderList(state: String?): Map<String, Any?> {
        val paid = when (state ?: "all") { "all" -> null; "paid" -> true; "unpaid" -> false; else -> return err(400, "订单状态无效") }
        val list = orders.values.filter { it["order_id"].asString !in deletedOrders }
            .filter { paid == null || it["order_state"].asBoolean == paid }
            .sortedByDescending { it["order_id"].asString }
        return ok("order_list_final_ordered" to list)
    }

    /** Alipay and WeChat pay: an order string for an unpaid order; paying happens outside the app. */
    private fun billing(id: String, answer: (JsonObject) -> Map<String, Any?>): Map<String, Any?> {
        val o = order(id) ?: return err(404, "订单不存在")
        return if (o["order_state"].asBoolean) err(400, "订单已支付") else answer(o)
    }

    private fun printKey(b: JsonObject): Map<String, Any?> {
        val serial = serials[b.str("serial_number") ?: ""] ?: return err(400, "流水号不存在")
        val px = serial.spec["px_size"].asJsonArray
        val n = serial.spec["unit_per_printing"].asInt
        val photo = render(files[serial.imgKey]!!, px[0].asInt, px[1].asInt, colour(serial.spec, b.int("back_number") ?: 0))
        return ok("image_url" to store("print", sheet(photo, n))["url"], "spec_name" to serial.spec["spec_name"], "unit_per_printing" to n)
    }

    private fun email(id: String, b: JsonObject): Map<String, Any?> {
        val o = order(id) ?: return err(404, "订单不存在")
        if (!o["order_state"].asBoolean) return err(403, "订单未支付")
        if (b.str("user_email")?.contains("@") != true) return err(400, "邮箱地址无效")
        emails += id to b
        return ok()
    }

    // ---- pictures ----

    private fun picture(bytes: ByteArray): BufferedImage? = try {
        ImageIO.read(ByteArrayInputStream(bytes))
    } catch (e: Exception) {
        null
    }

    private fun encode(img: BufferedImage, format: String): ByteArray =
        ByteArrayOutputStream().also { ImageIO.write(img, format, it) }.toByteArray()

    /**
     * The upload scaled to cover [w] x [h] and centred. With no [bg] it is a cut-out: pixels close to the
     * colour of the top-left corner (the backdrop) turn transparent (PNG). With [bg] (RGB) it is laid on that
     * colour (JPEG). Bytes that are no picture are answered as they are.
     */
    private fun render(src: ByteArray, w: Int, h: Int, bg: Int?): ByteArray {
        val img = picture(src) ?: return src.copyOf()
        val cut = BufferedImage(img.width, img.height, BufferedImage.TYPE_INT_ARGB)
        val back = img.getRGB(0, 0)
        for (y in 0 until img.height) for (x in 0 until img.width) {
            val c = img.getRGB(x, y)
            val d = (0..2).sumOf { abs((c shr it * 8 and 0xFF) - (back shr it * 8 and 0xFF)) }
            cut.setRGB(x, y, if (d < 60) 0 else c or (0xFF shl 24))
        }
        val out = BufferedImage(w, h, if (bg == null) BufferedImage.TYPE_INT_ARGB else BufferedImage.TYPE_INT_RGB)
        val g = out.createGraphics()
        if (bg != null) {
            g.color = Color(bg)
            g.fillRect(0, 0, w, h)
        }
        val s = max(w.toDouble() / img.width, h.toDouble() / img.height)
        val dw = (img.width * s).roundToInt()
        val dh = (img.height * s).roundToInt()
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
        g.drawImage(cut, (w - dw) / 2, (h - dh) / 2, dw, dh, null)
        g.dispose()
        return encode(out, if (bg == null) "png" else "jpg")
    }

    /** A print sheet: [n] copies of the photo in rows of four on white. */
    private fun sheet(photo: ByteArray, n: Int): ByteArray {
        val img = picture(photo) ?: return photo.copyOf()
        val cols = n.coerceIn(1, 4)
        val rows = (n + cols - 1) / cols
        val gap = 20
        val out = BufferedImage(cols * (img.width + gap) + gap, rows * (img.height + gap) + gap, BufferedImage.TYPE_INT_RGB)
        val g = out.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, out.width, out.height)
        for (i in 0 until n) g.drawImage(img, gap + i % cols * (img.width + gap), gap + i / cols * (img.height + gap), null)
        g.dispose()
        return encode(out, "jpg")
    }

    /** A small solid picture for a name that the data uses (ads, icons, clothes), its colour taken from the name. */
    private fun swatch(name: String): ByteArray {
        val img = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color(Color.HSBtoRGB((name.hashCode() and 0xFFFF) / 65535f, 0.5f, 0.85f))
        g.fillRect(0, 0, 96, 96)
        g.dispose()
        return encode(img, "png")
    }

    // ---- JSON ----

    private fun next() = ++seq

    private fun ok(vararg pairs: Pair<String, Any?>): Map<String, Any?> = mapOf("code" to 200, *pairs)
    private fun err(code: Int, error: String): Map<String, Any?> = mapOf("code" to code, "error" to error)

    private fun json(body: Any, status: Int = 200) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=utf-8").setHeader("Cache-Control", "no-store")
        .setBody(gson.toJson(body))

    private fun body(bytes: ByteArray): JsonObject = try {
        JsonParser().parse(String(bytes, Charsets.UTF_8)).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    } catch (e: Exception) {
        JsonObject()
    }

    private fun JsonObject.value(name: String): JsonElement? = get(name)?.takeUnless { it.isJsonNull }
    private fun JsonObject.str(name: String) = value(name)?.asString
    private fun JsonObject.int(name: String) = try { value(name)?.asInt } catch (e: Exception) { null }
    private fun JsonObject.bool(name: String) = value(name)?.asBoolean
}
