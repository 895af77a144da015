/*
 * Runs a feedback form in which the user picks a category, writes a message and an email address,
 * can attach a photo, and submits. A picked photo goes through onActivityResult, which downsamples
 * it, compresses it, rotates it by its EXIF tag and writes it as a PNG into the temp cache folder.
 * On submit, onClick checks the input, writes an encoded JSON copy of the report into that same
 * folder, zips the folder and posts form fields plus the folder's files off the main thread. The
 * server's answer returns through onFeedbackSubmitResult. From onCreate on, a main-thread handler
 * saves a draft to FeedbackConfig every five seconds, onCreate restores that draft on the next
 * launch, and showErrorTip drives the one overlay used for success and failure messages.
 */
package com.torbelia.proxy.fast.slide

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.base.lib.framework.BaseApplication
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.connect.HttpLoggerFilter

import app.utils.DisplayUtils
import app.util3.FileUtils
import app.account.signin.AccountStore
import app.config.ServerConfig
import app.auth.CacheDirs
import app.support.helper.SupportHelper
import app.account.net.RequestHeaders
import app.account.net.PostRequest
import app.config2.ProfileConfig
import app.feedback.FeedbackConfig
import app.proxy.ui.FeedbackPhotoLoader
import app.proxy.ui.FeedbackResultHandler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import android.widget.EditText
import android.widget.ImageView
import androidx.core.widget.ContentLoadingProgressBar
import app.net.ApiResponse
import java.io.FileInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

import vpn.fastvpn.freevpn.R

/**
 * Hosts the form and handles every click on it. Its fields carry state across the picker round
 * trip, the autosave loop and the background upload.
 */
class FeedbackActivity : DarkmagicAppCompatActivity() ,View.OnClickListener{
    /**
     * Set after a successful pick and cleared by the delete button. saveDraft stores its path as
     * "dir" and ErrorLinkSpan passes its path to the email.
     */
    private var photoFile: File? = null
    /**
     * Sent as extra_info. It comes from the intent extra, from a restored draft or, at submit
     * time, from SupportHelper.getDeviceInfo.
     */
    @JvmField var errorInfo: String? = null
    /**
     * Blocks a second submit while one is running. Only onFeedbackSubmitResult sets it back to
     * false.
     */
    @JvmField var uploading=false
    /**
     * Tells the btn_i_know handler whether the visible tip is the no-network one, which only
     * hides, or another tip, which closes the screen.
     */
    private var networkErrorShown=false
    /**
     * Request code that onActivityResult compares against to find the image picker's answer.
     */
    private val pickImageRequest=100
    /**
     * The three tip codes are consecutive: 0x1001 for success, 0x1002 for no network and 0x1003
     * for connection failed. showErrorTip only compares them for equality.
     */
    @JvmField val sendSuccessType = 0x1001
    private val networkErrorType = sendSuccessType+1
    @JvmField val connectionFailedType = sendSuccessType+2
    private var errorTipView : View? = null
    /**
     * Bound to the main looper so the autosave runnable can touch views. Submit and onDestroy
     * clear everything queued on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    var submitting = AtomicBoolean(false)
    /**
     * The default is the same code the suggestion option sets, so a report sent without choosing a
     * category goes out as that type.
     */
    private var feedbackType = "8"

    companion object{
        const val DEFAULT_INDEX = 0

        /**
         * The server's answer to a submit. Success shows the sent tip (OK then closes the screen),
         * clears the draft and empties the upload folders; a failure keeps the draft and shows the
         * connection-failed tip with the code. Either way the loading views go and a new submit
         * may start.
         */
        @JvmStatic
        fun onFeedbackSubmitResult(activity: FeedbackActivity, response: ApiResponse) {
            // On success, saveDraft(true) wipes the stored draft, so the next launch opens on the
            // type selector again.
            if (response.isSuccessful) {
                activity.showErrorTip(activity.sendSuccessType, null, null)
                activity.saveDraft(true)
                (CacheDirs.lazyValue.value as CacheDirs).ensureDirectories(true, arrayOf(CacheDirs.tempDirPath, CacheDirs.affixDirPath))
            } else {
                // On failure the current form is written back as a draft, so the user can retry
                // after reopening the screen.
                activity.saveDraft(false)
                activity.showErrorTip(activity.connectionFailedType, "Feedback Error: " + response.code, activity.errorInfo)
            }
            // Runs on both paths, so the loading overlay always goes away and the uploading guard
            // is released for another submit.
            activity.progress_bar.hide()
            activity.layout_loading.visibility = View.GONE
            activity.uploading = false
        }

        /** Packs the files of a folder (not its subfolders) into one zip file. */
        private fun zipDirectory(dirPath: String, zipPath: String) {
            // If the folder is missing, listFiles returns null and the zip is written with no
            // entries.
            val dir = File(dirPath)
            // use closes the zip stream even when copying a file throws. Entries carry only the
            // file name, which is unique within one folder.
            ZipOutputStream(FileOutputStream(zipPath)).use { zip ->
                dir.listFiles()?.filter { it.isFile }?.forEach { file ->
                    zip.putNextEntry(ZipEntry(file.name))
                    FileInputStream(file).use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            }
        }
    }

    /**
     * Created on the first lookup. The view properties below all read through it, so each
     * findViewById runs once per id.
     */
    private var viewCache: HashMap<Int, View>? = null

    /** Looks a view up once and keeps it for the screen's lifetime. */
    fun findViewCached(id: Int): View {
        // The cache map is built on first use and kept in the field from then on.
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // A missing id would store and return whatever findViewById gives, with no check.
        return cache[id] ?: findViewById<View>(id).also { cache[id] = it }
    }

    /**
     * These getters go through the cache on every access, so they need the layout set from
     * getLayoutId before first use.
     */
    private val layout_feed_type: View get() = findViewCached(R.id.layout_feed_type)
    private val layout_content: View get() = findViewCached(R.id.layout_content)
    private val img_photo: ImageView get() = findViewCached(R.id.img_photo) as ImageView
    private val img_delete: ImageView get() = findViewCached(R.id.img_delete) as ImageView
    private val edit_content: EditText get() = findViewCached(R.id.edit_content) as EditText
    private val edit_email: EditText get() = findViewCached(R.id.edit_email) as EditText
    private val progress_bar: ContentLoadingProgressBar get() = findViewCached(R.id.progress_bar) as ContentLoadingProgressBar
    private val layout_loading: View get() = findViewCached(R.id.layout_loading)
    private val tv_choose_type: TextView get() = findViewCached(R.id.tv_choose_type) as TextView
    private val btn_submit: View get() = findViewCached(R.id.btn_submit)

    /**
     * The selector and the content form are shown one at a time, never together.
     */
    private fun showTypeSelector(show: Boolean) {
        layout_feed_type.visibility = if (show) View.VISIBLE else View.GONE
        layout_content.visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun showToast(text: String?){
        // Uses the application context, so the toast can outlive the activity. A null text shows
        // as an empty message.
        Toast.makeText(APP.appContext, text.orEmpty(),Toast.LENGTH_LONG).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked. A cancelled pick normally brings null data, which
        // leaves bitmap null and changes nothing.
        if (requestCode == pickImageRequest) {
            val uri = data?.data
            var bitmap: Bitmap? = null
            if (data != null) {
                val inputStream = contentResolver.openInputStream(uri!!)
                var options = BitmapFactory.Options()
                // The first pass reads only the image size, without allocating pixels, to choose a
                // sample size.
                options.inJustDecodeBounds = true
                options.inDither = true
                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                BitmapFactory.decodeStream(inputStream, null, options)
                inputStream!!.close()
                var wRatio = 1
                var hRatio = 1
                var ratio = 1
                // Target for the longest edge, in pixels.
                val paint = 500f
                val width = options.outWidth
                val height = options.outHeight
                // BitmapFactory reports -1 for both sizes when the bounds decode failed; the photo
                // is then dropped.
                if (width != -1 && height != -1) {
                    // Example: for 2000x1500 the width branch gives 2000/500 = 4, so the image
                    // decodes at 500x375. For 1200x3000 the height branch gives 6, which the
                    // decoder rounds down to the power of two 4. Square images and images within
                    // 500 keep 1.
                    wRatio = if (width > height && width > paint) {
                        (width / paint).toInt()
                    } else if (width < height && height > paint) {
                        (height / paint).toInt()
                    } else {
                        1
                    }
                    // hRatio keeps its starting value of 1, so ratio ends up as wRatio, or 1 if
                    // that were lower.
                    ratio = if (wRatio >= hRatio) wRatio else hRatio
                    if (ratio <= 0) {
                        ratio = 1
                    }
                    options = BitmapFactory.Options()
                    options.inSampleSize = ratio
                    options.inDither = true
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888
                    val inputStream1 = contentResolver.openInputStream(uri)
                    bitmap = BitmapFactory.decodeStream(inputStream1, null, options)
                    inputStream1!!.close()
                    val baos = ByteArrayOutputStream()
                    // o is the JPEG quality for the next retry inside the loop.
                    var o = 100
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG,100,baos)
                    // Re-encodes until the JPEG is at most 100 KB, lowering quality by 10 per
                    // pass. The first retry still uses 100, then 90, 80 and so on.
                    while (baos.toByteArray().size/1024 > 100){
                        baos.reset()
                        bitmap.compress(Bitmap.CompressFormat.JPEG,o,baos)
                        o -= 10
                    }
                    // Decoding the compressed bytes means the photo shown and saved already
                    // carries the JPEG quality loss.
                    val isBm = ByteArrayInputStream(baos.toByteArray())
                    bitmap = BitmapFactory.decodeStream(isBm,null,null)
                }
            }
            if (bitmap != null) {
                // A filesystem path is needed only to read EXIF. File URIs and URIs without a
                // scheme give it directly; content URIs go through the MediaStore DATA column.
                val photoPath: String? =
                    when (uri?.scheme) {
                        "file", null -> uri?.path
                        "content" -> {
                            val proj = arrayOf(MediaStore.Images.Media.DATA)
                            val cursor = contentResolver.query(uri, proj, null, null, null)
                            if (cursor != null) {
                                val returnPath: String? =
                                    if (cursor.moveToFirst()) {
                                        // The column index can be -1 when the provider has no DATA
                                        // column; that case yields no path.
                                        val columnIndex: Int = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                                        if (columnIndex > -1) cursor.getString(columnIndex) else null
                                    } else {
                                        null
                                    }
                                cursor.close()
                                returnPath
                            } else {
                                null
                            }
                        }
                        else -> null
                    }
                // Starts as the normal orientation, so a missing path or an unreadable EXIF block
                // means no rotation.
                var orientation = 1
                try {
                    // Providers without a file path give no EXIF data; keep the image unrotated
                    if (photoPath != null) {
                        val exifInterface = ExifInterface(photoPath)
                        orientation = exifInterface.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL
                        )
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // The standard EXIF codes 3, 6 and 8 mean turn by 180, 90 and 270 degrees
                // clockwise. The mirrored codes fall to 0 and are not handled.
                val rotationAngle: Int =
                    when (orientation) {
                        3 -> 180
                        6 -> 90
                        8 -> 270
                        else -> 0
                    }
                if (rotationAngle != 0) {
                    val matrix = Matrix()
                    matrix.postRotate(rotationAngle.toFloat())
                    var rotatedBitmap: Bitmap? = null
                    // An OutOfMemoryError while rotating leaves rotatedBitmap null, and the
                    // unrotated image is used instead.
                    try {
                        rotatedBitmap = Bitmap.createBitmap(
                            bitmap,
                            0,
                            0,
                            bitmap.width,
                            bitmap.height,
                            matrix,
                            true
                        )
                    } catch (e: OutOfMemoryError) {
                    }
                    if (rotatedBitmap == null) {
                        rotatedBitmap = bitmap
                    } else {
                        // createBitmap can return the same instance. The source is recycled only
                        // when a new bitmap exists, so the displayed one is never recycled.
                        if (bitmap != rotatedBitmap) {
                            bitmap.recycle()
                        }
                    }
                    bitmap = rotatedBitmap
                }
                img_photo.setImageBitmap(bitmap)
                img_delete.visibility = View.VISIBLE
                // Saved into the temp folder that submit zips and attaches, under a fixed name, so
                // a new pick replaces the earlier one.
                val parent = File(CacheDirs.tempDirPath)
                val file = File(parent, "feedback.png")
                try {
                    if (file.exists()) {
                        file.delete()
                    }
                    file.createNewFile()
                    val outStream = BufferedOutputStream(FileOutputStream(file))
                    // PNG is lossless, so Android ignores the quality value 30 here.
                    bitmap!!.compress(Bitmap.CompressFormat.PNG, 30, outStream)
                    outStream.flush()
                    outStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Set even when writing failed, so photoFile can point at an empty or missing
                // file.
                photoFile = file

            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.layout_back -> {
                finish()
            }
            // Each category passes its visible label, which goes to tv_choose_type and the draft,
            // plus the code string that is sent as the type.
            R.id.tv_payment ->
                selectType((v as? TextView)?.text?.toString() ?: "", "1.3")
            R.id.tv_connection->
                selectType((v as? TextView)?.text?.toString() ?: "", "1.2")
            R.id.tv_report->
                selectType((v as? TextView)?.text?.toString() ?: "", "5")
            R.id.tv_suggestion->
                selectType((v as? TextView)?.text?.toString() ?: "", "8")
            R.id.tv_choose_type->
                showTypeSelector(true)
            // Opens this app's own store listing, using the package name.
            R.id.tv_ok->
                SupportHelper.openInPlayStore(packageName)
            R.id.btn_submit-> {
                // Uses the application context. The old NetworkInfo check treats "connecting" as
                // online.
                val connectivityManager = (BaseApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                val activeNetworkInfo: NetworkInfo? = connectivityManager!!.activeNetworkInfo
                // With no network, the no-network tip sets networkErrorShown, so its button only
                // hides the tip and the form stays open.
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting) {
                    showErrorTip(networkErrorType, null, null)
                } else {
                    val content = edit_content.getText()!!.toString()
                    // Content must be 2 to 1000 characters inclusive. Each failed check shows a
                    // toast and sends nothing.
                    if (content.length < 2) {
                        showToast(getString(R.string.feedback_tip_length2))
                    } else if (content.length > 1000){
                        showToast(getString(R.string.feedback_tip_length1000))
                    }else {
                        val email = edit_email.getText()!!.toString()
                        if (TextUtils.isEmpty(email)) {
                            showToast(getString(R.string.feedback_tip_email))
                        } else if (!(email.contains("@") && (email.length >= 6))) {
                            showToast(getString(R.string.feedback_tip_email_error))
                        } else {
                            // Refuses addresses in the same domain as the app's home_email string,
                            // taken as the text after its first @. The string must contain an @,
                            // or split()[1] throws.
                            val feedback = getString(R.string.home_email)
                            if(email.endsWith("@"+feedback.split("@")[1])){
                                showToast(getString(R.string.feedback_tip_email_invalid))
                            } else if (!uploading) {
                                uploading = true
                                progress_bar.show()
                                layout_loading.visibility = View.VISIBLE
                                // Clears the queued autosave so no draft write runs during the
                                // upload.
                                handler.removeCallbacksAndMessages(null)
                                val fileMap = HashMap<String, File>()
                                // Keeps an error text already present; only when it is null are
                                // device details collected.
                                errorInfo = errorInfo
                                    ?: SupportHelper.getDeviceInfo(this, null)
                                // A new random txid for each submit, sent both in the encoded JSON
                                // file and in the form fields, so the two can be matched.
                                val txid = UUID.randomUUID().toString()
                                val extraInfo = errorInfo ?: ""
                                val localTime = System.currentTimeMillis().toString()
                                val userType = AccountStore.getInstance().getUserType()
                                val body = JSONObject().run {
                                    put("email", email)
                                    put("type", feedbackType)
                                    put("content", content)
                                    put("os", ServerConfig.apiNickname)
                                    put("client_ip", ProfileConfig.getInstance().getAdminQueryIp())
                                    put("ip_country", RequestHeaders.ipCode)
                                    put("txid", txid)
                                    put("localtime",localTime)
                                    put("app_product", ServerConfig.apiNickname)
                                    put("user_type", userType)
                                    put("dev_id", HttpLoggerFilter.encodeKey)
                                    put("extra_info",extraInfo)
                                    return@run this
                                }.toString()
                                if (body.isNotEmpty()) {
                                    // encodeLog may return null, in which case no content file is
                                    // written this time.
                                    val encodeBody = HttpLoggerFilter.encodeLog(body)
                                    if (encodeBody != null) {
                                        var outputStream: FileOutputStream? = null
                                        try {
                                            val tempDirPath = CacheDirs.tempDirPath
                                            // Written into the temp folder so it is both zipped
                                            // and uploaded as a part. Any earlier copy is deleted
                                            // first.
                                            val debugFile = File(tempDirPath, "content.bat")
                                            if (debugFile.exists()) {
                                                FileUtils.deleteRecursively(debugFile)
                                            }
                                            if (!debugFile.exists()) {
                                                debugFile.createNewFile()
                                            }
                                            outputStream = FileOutputStream(debugFile)
                                            val data = encodeBody.toByteArray(Charsets.UTF_8)
                                            outputStream.write(data)
                                            outputStream.flush()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        } finally {
                                            try {
                                                outputStream?.close()
                                            } catch (e: IOException) {
                                                e.printStackTrace()
                                            }

                                        }
                                    }
                                }
                                var debugZip: File? = null
                                val debugPath = CacheDirs.affixDirPath
                                val debugName = "z.zip"
                                // The zip goes into the affix folder, not the temp folder, so it
                                // is never zipped into itself or added to fileMap.
                                if (!TextUtils.isEmpty(debugPath) && !TextUtils.isEmpty(debugName)) {
                                    val file = File(debugPath, debugName)
                                    // An old zip is deleted. The FileOutputStream in zipDirectory
                                    // creates the file again either way.
                                    if (file.exists()) {
                                        FileUtils.deleteRecursively(file)
                                    } else {
                                        try {
                                            file.createNewFile()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                    debugZip = file
                                }
                                try {
                                    val tempDirPath = CacheDirs.tempDirPath
                                    // If debugZip is null, the !! throws here, the catch below
                                    // takes it, and fileMap stays empty.
                                    zipDirectory(tempDirPath, debugZip!!.absolutePath)
                                    val dirFile = File(tempDirPath)
                                    // Every file in the temp folder becomes an upload part, keyed
                                    // named0, named1 and so on in list order. That covers the
                                    // photo PNG and content.bat.
                                    val files = dirFile.list()
                                    if (files != null) {
                                        var fileNameIndex = 0
                                        for (name: String in files) {
                                            val fileName: String = "named" + fileNameIndex++
                                            val splitFile = File(dirFile, name)
                                            fileMap[fileName] = splitFile
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                // Set to false before the request starts.
                                submitting.set(false)
                                // The plain form fields repeat the JSON values except os,
                                // client_ip and ip_country.
                                val contentMap = HashMap<String, String>()
                                contentMap["feedback_email" ] = email
                                contentMap["feedback_type" ] = feedbackType
                                contentMap["feedback_content" ] = content
                                contentMap["txid" ] = txid
                                contentMap["localtime" ] = localTime
                                contentMap["app_product"] = ServerConfig.apiNickname
                                contentMap["user_type"] = userType
                                contentMap["dev_id"] = HttpLoggerFilter.encodeKey
                                contentMap["extra_info"] = extraInfo
                                // Runs the request on the IO dispatcher. GlobalScope is not
                                // cancelled when the screen closes, and FeedbackResultHandler gets
                                // the activity to report back.
                                GlobalScope.launch(Dispatchers.IO) { PostRequest(contentMap, FeedbackResultHandler(this@FeedbackActivity), fileMap).invoke() }
                            }
                        }
                    }
                }
            }
            R.id.img_photo ->{
                // Flag set on the app object just before leaving for the system picker.
                APP.justLaunched = true
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                startActivityForResult(intent, pickImageRequest)
            }
            R.id.img_delete ->{
                img_delete.visibility = View.INVISIBLE
                img_photo.setImageResource(R.drawable.feedback_photo_icon)
                // Deleting the PNG keeps it out of the next zip and upload. The draft drops its
                // path at the next save.
                photoFile?.delete()
                photoFile = null
            }
            R.id.btn_i_know -> {
                errorTipView!!.visibility = View.GONE
                // The no-network tip only hides. The success and connection-failed tips close the
                // screen when confirmed.
                if (networkErrorShown) {
                    networkErrorShown = false
                } else {
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back is wired with a direct lookup; the category options, tv_ok and tv_choose_type get
        // no listener here.
        findViewById<View>(R.id.layout_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).setText(getString(R.string.feedback_title))
        btn_submit.setOnClickListener(this)
        img_photo.setOnClickListener(this)
        img_delete.setOnClickListener(this)
        // INVISIBLE rather than GONE, so the layout keeps its place until a photo is picked.
        img_delete.visibility = View.INVISIBLE
        val email = AccountStore.getInstance().getUserEmail()
        if (!TextUtils.isEmpty(email)) {
            edit_email.setText(email)
        }
        // The whole draft is stored as one JSON string under this key. An empty value means no
        // draft, so the type selector is shown.
        val photoPathResult = FeedbackConfig.getInstance().getString("feedback_img_path","")
        if(TextUtils.isEmpty(photoPathResult)){
            showTypeSelector(true)
        }else{
            var jsonObjectResult: JSONObject? =null
            try {
                // An unparsable draft is treated like no draft; nothing is restored and no view is
                // switched.
                jsonObjectResult = JSONObject(photoPathResult)
            }catch (e:Exception){
                jsonObjectResult = null
            }
            if(jsonObjectResult != null){
                val content = jsonObjectResult.optString("content")
                // A draft with empty content restores nothing and opens on the type selector.
                if(content.isEmpty()){
                    showTypeSelector(true)
                }else{
                    showTypeSelector(false)
                    val type = jsonObjectResult.optString("type")
                    val dir = jsonObjectResult.optString("dir")
                    // On a fresh activity errorInfo is still null here, so the draft's saved error
                    // is used.
                    if (TextUtils.isEmpty(errorInfo)) {
                        errorInfo = jsonObjectResult.optString("error")
                    }
                    val saveEmail = jsonObjectResult.optString("email")
                    if(!TextUtils.isEmpty(saveEmail)){
                        edit_email.setText(saveEmail)
                    }
                    if(!TextUtils.isEmpty(dir)) {
                        if (File(dir).exists()) {
                            // Loads the saved photo after a 50 ms delay through
                            // FeedbackPhotoLoader, and only while the file still exists.
                            Handler().postDelayed(FeedbackPhotoLoader(this, dir), 50)
                        }
                    }
                    if(!TextUtils.isEmpty(type)){
                        tv_choose_type.text = type
                        // The draft stores the label text, so the code is recovered by matching it
                        // against the current option labels. If no label matches, for example
                        // after a language change, feedbackType stays at its default.
                        when (type) {
                            findViewById<TextView>(R.id.tv_payment)?.text?.toString() -> feedbackType = "1.3"
                            findViewById<TextView>(R.id.tv_connection)?.text?.toString() -> feedbackType = "1.2"
                            findViewById<TextView>(R.id.tv_report)?.text?.toString() -> feedbackType = "5"
                            findViewById<TextView>(R.id.tv_suggestion)?.text?.toString() -> feedbackType = "8"
                        }
                    }
                    if(!TextUtils.isEmpty(content)){
                        edit_content.setText(content)
                    }
                }
            }
        }
        // Runs after the draft restore and replaces its error text with the intent extra, which is
        // null when the extra is absent.
        errorInfo = getIntent().getStringExtra("errorInfo")
        // Saves the form every 5 seconds and re-posts itself, so it repeats until the handler is
        // cleared.
        val saveTask = object : Runnable {
            override fun run() {
                saveDraft(false)
                handler.postDelayed(this, 5000)
            }
        }
        handler.postDelayed(saveTask, 5000)
    }

    override fun onDestroy() {
        // Clears the autosave loop before the activity goes, so it cannot keep running on a
        // finished screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Turns the support address in the connection-failed message into a link that opens an email
     * with the failure details.
     */
    private inner class ErrorLinkSpan : ClickableSpan() {
        var errorCode: String? = null
        var errorDetail: String? = null

        override fun onClick(widget: View) {
            // Sends the error code, the picked photo's path (null if none) and the detail text to
            // SupportHelper.sendEmail.
            SupportHelper.sendEmail(this@FeedbackActivity,
                errorCode,photoFile?.absolutePath,errorDetail)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.setColor(DisplayUtils.getColorCompat(this@FeedbackActivity, R.color.home_blue_text))
            // Drawn in the app's blue with no underline, so it does not look like a default link.
            ds.setUnderlineText(false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    private fun selectType(chooseType: String, feedbackType: String) {
        // Stores the code for submit and shows the label on the form; the selector closes.
        this.feedbackType = feedbackType
        showTypeSelector(false)
        tv_choose_type.text = chooseType
    }

    /**
     * Called by the autosave loop and by onFeedbackSubmitResult. clear = true stores an empty
     * string, which onCreate reads as no draft.
     */
    fun saveDraft(clear: Boolean) {
        if (clear) {
            FeedbackConfig.getInstance().setFeedbackImgPath("")
        } else {
            val body = JSONObject().run {
                // The label text is stored rather than the code; onCreate maps it back to a code.
                put("type", tv_choose_type.text)
                put("content", edit_content.text)
                // Empty when no photo is attached; onCreate skips an empty dir.
                put("dir", photoFile?.absolutePath.orEmpty())
                // org.json drops the key when the value is null, so a later optString("error")
                // returns "".
                put("error", errorInfo)
                put("email", edit_email.text.toString())
                return@run this
            }.toString()
            FeedbackConfig.getInstance().setFeedbackImgPath(body)
        }
    }

    /**
     * Shows the shared tip overlay for one of the three type codes. Any other code only makes the
     * overlay visible with its current texts.
     */
    fun showErrorTip(type: Int, errorCode: String?, errorDetail: String?) {
        // The overlay is looked up once and its button wired once. Later calls reuse the same
        // views.
        if (errorTipView == null) {
            errorTipView = findViewById(R.id.layout_error_tip) as View
            errorTipView!!.findViewById<TextView>(R.id.btn_i_know).setOnClickListener(this)
        }
        val tvFailed = errorTipView!!.findViewById<TextView>(R.id.tv_failed)
        val tvLimit = errorTipView!!.findViewById<TextView>(R.id.tv_limit)
        // Colour and visibility are reset on each call, because the same views are reused between
        // tip types.
        tvLimit.visibility = View.VISIBLE
        tvFailed.setTextColor(DisplayUtils.getColorCompat(this@FeedbackActivity, R.color.error_tip_title))
        if (type==sendSuccessType){
            tvFailed.text = getString(R.string.send_success)
            tvFailed.setTextColor(DisplayUtils.getColorCompat(this@FeedbackActivity, R.color.account_text))
            tvLimit.visibility = View.GONE
        }else if (type==connectionFailedType){
            tvFailed.text = getString(R.string.connection_failed)
            // The formatted message embeds the home_email address. Finding that text again gives
            // the range that becomes the link.
            val connectServerFail : String = getString(R.string.connect_server_fail,getString(R.string.home_email))
            val patternStr = getString(R.string.home_email)
            if (!TextUtils.isEmpty(connectServerFail)&&connectServerFail.contains(patternStr)){
                val content = SpannableString(connectServerFail)
                val startIndex = connectServerFail.indexOf(patternStr)
                val errorLinkSpan = ErrorLinkSpan()
                errorLinkSpan.errorCode = errorCode
                errorLinkSpan.errorDetail = errorDetail
                // The span covers exactly the address; SPAN_INCLUSIVE_INCLUSIVE lets it grow if
                // text is inserted at its ends.
                content.setSpan(errorLinkSpan, startIndex, startIndex+patternStr.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
                tvLimit.movementMethod = LinkMovementMethod.getInstance()
                tvLimit.text = content
            }else{
                tvLimit.text = connectServerFail
            }
        }else if (type==networkErrorType){
            // Tells btn_i_know to only hide this tip instead of closing the screen.
            networkErrorShown = true
            tvFailed.text = getString(R.string.connection_failed)
            tvLimit.text = getString(R.string.no_network)
        }
        errorTipView!!.visibility = View.VISIBLE
    }

}
