/*
 * Collects top-level Kotlin extensions used across the app: throttled click listeners, activity
 * launching with typed extras, Gson parsing, try/catch wrappers, resource, keyboard and toast
 * shortcuts, login gating, and a clickable highlighted span. The throttle helpers share one
 * file-level timestamp, lastClickTime, and a per-view tag holding the delay, which clickEnable
 * reads with 600 ms as the fallback. openActivity passes its pairs through Intent.putExtras, and
 * checkLogin falls back to startActivity to open LoginActivity. viewModels combines
 * ViewModelStoreProvider and ViewModelFactoryProvider into a lazily created ViewModel.
 */
@file:JvmName("ExtKt")

package com.miroria.app.phone.home.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.PhoneUtils

import com.jaltalor.platform.user.UserManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miroria.app.phone.home.modules.mine.activity.LoginActivity
import com.miroria.app.phone.home.widget.MyLinkMovementMethod

import com.blankj.utilcode.util.RegexUtils
import com.gyf.immersionbar.ImmersionBar

import org.json.JSONObject

import java.io.Serializable

// Time of the last accepted click, shared by all views using clickWithTrigger
private var lastClickTime = 0L

// The view tag 1123461123 holds the minimum delay between two accepted clicks
internal fun View.clickEnable(): Boolean {
    // lastClickTime is overwritten on every call, so a rejected click also restarts the wait. With
    // a 600 ms delay and clicks after a long pause at t=0, 400 and 900 ms, only the first passes,
    // since 900−400=500 is below 600. Because the timestamp is shared, a click on one view can
    // block a click on another.
    val currentTimeMillis = System.currentTimeMillis()
    val triggerDelay = if (getTag(1123461123) != null) getTag(1123461123) as Long else 600L
    val isClickEnable = currentTimeMillis - lastClickTime >= triggerDelay
    lastClickTime = currentTimeMillis
    return isClickEnable
}

/**
 * Stores time in the tag that clickEnable reads, then runs block only when clickEnable allows it.
 * The cast to T holds because the listener is set on this same view.
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    setTag(1123461123, time)
    setOnClickListener {
        if (clickEnable()) block(it as T)
    }
}

/**
 * Returns a Lazy that creates or fetches VM from the activity's ViewModelStore on first access. It
 * uses the given factory or, by default, the application's AndroidViewModelFactory, so first
 * access before the activity has an application throws.
 */
inline fun <reified VM : ViewModel> ComponentActivity.viewModels(noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null): Lazy<VM> =
    ViewModelLazy(VM::class, ViewModelStoreProvider(this),
        factoryProducer ?: ViewModelFactoryProvider(this))

/**
 * Only stores the delay tag that clickEnable reads; no listener is installed here.
 */
inline fun <T : View> T.withTrigger(delay: Long = 600): T = also { setTag(1123461123, delay) }

inline fun <reified T> getJsonBean(json: String?): T? {

    return try {
        // The anonymous TypeToken subclass keeps the full reified type, so generic targets such as
        // List<Foo> keep their element type. Malformed JSON makes Gson throw, and that is printed
        // and turned into null.
        val type = object : TypeToken<T>() {}.type
        Gson().fromJson<T>(json, type)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/** 打开指定界面并携带参数，例如 openActivity<LoginActivity>("name" to "test", "sex" to 1) */
inline fun <reified T : Activity> Context.openActivity(vararg params: Pair<String, Any?>) =
    startActivity(Intent(this, T::class.java).putExtras(*params))

inline fun <reified T : Activity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}

inline fun <reified T : Activity> Fragment.startActivity() {
    context?.startActivity(Intent(context, T::class.java))
}

/**
 * requestCode 1 routes the result back to this fragment's onActivityResult. A fragment with no
 * context starts nothing.
 */
inline fun <reified T : Activity> Fragment.startActivity(forResult: Boolean) {
    if (context != null) {
        val intent = Intent(context, T::class.java)
        if (forResult) startActivityForResult(intent, 1) else startActivity(intent)
    }
}

/** Intent携带参数 */
fun Intent.putExtras(vararg params: Pair<String, Any?>): Intent {
    // Branch order matters: String comes before CharSequence, and Parcelable and Array come before
    // Serializable, so each value gets the most specific putExtra overload. A null value, or a
    // value of an unlisted type, matches no branch and is skipped.
    if (params.isEmpty()) return this
    params.forEach {
        when (val value = it.second) {
            is Int -> putExtra(it.first, value)
            is Byte -> putExtra(it.first, value)
            is Char -> putExtra(it.first, value)
            is Long -> putExtra(it.first, value)
            is Float -> putExtra(it.first, value)
            is Short -> putExtra(it.first, value)
            is Double -> putExtra(it.first, value)
            is Boolean -> putExtra(it.first, value)
            is Bundle -> putExtra(it.first, value)
            is String -> putExtra(it.first, value)
            is IntArray -> putExtra(it.first, value)
            is ByteArray -> putExtra(it.first, value)
            is CharArray -> putExtra(it.first, value)
            is LongArray -> putExtra(it.first, value)
            is FloatArray -> putExtra(it.first, value)
            is Parcelable -> putExtra(it.first, value)
            is Array<*> -> {
                @Suppress("UNCHECKED_CAST")
                when {
                    // Arrays are matched by element type. For example, arrayOf("a", "b") is stored
                    // as a String array, while an Array<Int> falls through to the Serializable
                    // overload.
                    value.isArrayOf<String>() -> putExtra(it.first, value as Array<String?>)
                    value.isArrayOf<Parcelable>() -> putExtra(it.first, value as Array<Parcelable?>)
                    value.isArrayOf<CharSequence>() -> putExtra(it.first, value as Array<CharSequence?>)
                    else -> putExtra(it.first, value as Serializable)
                }
            }
            is ShortArray -> putExtra(it.first, value)
            is DoubleArray -> putExtra(it.first, value)
            is BooleanArray -> putExtra(it.first, value)
            is CharSequence -> putExtra(it.first, value)
            is Serializable -> putExtra(it.first, value)
        }
    }
    // Returning the same intent lets callers chain it, as openActivity does.
    return this
}

fun setStatusBarDark(activity: Activity?) {
    activity?.let {
        val bar = ImmersionBar.with(it)
        bar.statusBarDarkFont(true, 0.2f)
        // The settings take effect only once init runs; a null activity leaves the bar unchanged.
        bar.init()
    }
}

@Throws(PackageManager.NameNotFoundException::class)
inline fun Context.packageInfo(): PackageInfo =
    packageManager.getPackageInfo(packageName, 0)

/**
 * No throttling is applied here, unlike clickWithTrigger; block runs with the view as receiver.
 */
inline fun <T : View> T.click(crossinline block: T.() -> Unit) = setOnClickListener { block(it as T) }

/**
 * T is bound only to Any, and block fills the intent, for example with extras or flags, before
 * launch.
 */
inline fun <reified T : Any> Context.startActivity(block: Intent.() -> Unit) {
    val intent = Intent(this, T::class.java)
    intent.block()
    this.startActivity(intent)
}

fun TypedValue.resourceId(@AttrRes resId: Int, theme: Resources.Theme) =
    theme.run {
        // With resolveRefs set to true, attribute references are followed to the final resource
        // before resourceId is read.
        resolveAttribute(resId, this@resourceId, true)
        this@resourceId.resourceId
    }

fun showToastLong(mes: String) {
    ToastUtil.showToastLong(mes)
}

inline fun Any.ktTry(block: () -> Unit) {
    // Only Exception is caught, so Errors still propagate. Because the function is inline, a
    // return inside block returns from the caller. The log names the receiver's class, not the
    // failing call.
    try {
        block()
    } catch (e: Exception) {
        Log.e("exception--","ktTry: ${this.javaClass.simpleName} ${e.message}")
    }
}

/**
 * Like ktTry, and the caught Exception is handed to onError as well.
 */
inline fun Any.ktTry(block: () -> Unit, onError: (Exception) -> Any?) {
    try {
        block()
    } catch (e: Exception) {
        Log.e("exception--","ktTry: ${this.javaClass.simpleName} ${e.message}")
        // onError runs after logging, and its return value is ignored.
        onError(e)
    }
}

inline fun Any.ktTryNoShowLog(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        Log.e("exception--","ktTry: ${this.javaClass.simpleName} ${e.message}")
    }
}

inline fun Context.color(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)

inline fun View.color(@ColorRes colorRes: Int) = context.color(colorRes)

inline fun Context.text(@StringRes textRes: Int): String = resources.getString(textRes)

inline fun View.text(@StringRes textRes: Int): String = context.text(textRes)

fun Activity.setBrightness(brightness: Float) {
    // Apply the screen brightness change.
    val lp = window.attributes
    // screenBrightness takes 0 to 1, and a negative value hands control back to the system
    // setting. The attributes must be assigned back for the window to apply the change.
    lp.screenBrightness = brightness
    window.attributes = lp
}

inline fun toast(@StringRes resId: Int) {
    ToastUtil.showToast(resId)
}

inline fun toast(mes: String) {
    ToastUtil.showToast(mes)
}

/**
 * Being logged in means UserManager holds a non-null profile; this is checked afresh on every
 * read.
 */
inline val isLogin
    get() = UserManager.getInstance().profile != null

inline fun Context.checkLogin(noinline then: (() -> Unit)? = null): Boolean {
    // then runs only when logged in. Otherwise LoginActivity opens, and then is dropped rather
    // than run after login.
    return if (isLogin) {
        then?.invoke()
        true
    } else {
        startActivity<LoginActivity>()
        false
    }
}

inline fun Context.callPhone(phoneNumStr : String?){
    if (phoneNumStr == null) return
    // Without CALL_PHONE permission, the number is only placed in the dialer for the user to
    // confirm. With the permission, the call is placed directly.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
        PhoneUtils.dial(phoneNumStr)
    }else{
        PhoneUtils.call(phoneNumStr)
    }
}

/**
 * 密码只能有数字、字母、字符两种及以上组合密码  并且是8-20位
 */
inline fun String.isMatchPwd() : Boolean{
    // The three lookaheads reject text made only of digits, only of letters, or only of other
    // characters, and .{8,20} bounds the length. For example, "abc12345" passes, while "12345678"
    // and "abc123" fail.
    var regex = """^(?![\d]+${'$'})(?![a-zA-Z]+${'$'})(?![^\da-zA-Z]+${'$'}).{8,20}${'$'}"""
    return RegexUtils.isMatch( regex , this )
}
/** 设置精华文本框 */
fun TextView?.setHighLightTextView(
        start: Int,
        end: Int, runnable: Runnable
) {
    val textView = this
    val content = textView?.text //原始文本
    // start and end index into this text and must lie within it, since setSpan rejects spans
    // outside it.
    val spannableString = SpannableStringBuilder(content ?: "")

    //获取要显示的文本的长度

    val length = spannableString.length

    //如果为空，就不做处理了
    if (length == 0) return

    //执行效果设置
    spannableString.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            // Clearing the highlight colour stops the tapped span from showing the default press
            // tint.
            if (widget is TextView) widget.highlightColor = Color.TRANSPARENT
            runnable.run()
        }

        override fun updateDrawState(ds: TextPaint) {
            // The span is drawn in a fixed colour with no underline or shadow, replacing the link
            // defaults.
            ds.color = Color.parseColor("#FF4713")
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }
    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    // 只要没设置view的 MovementMethod，点击超链接之外的区域全局都会相应
    textView?.movementMethod = MyLinkMovementMethod()    //默认不可点击，设置可点击
    // Setting the text again swaps the plain text for the spanned copy; the span only takes effect
    // from here.
    textView?.text = spannableString
}

inline fun Activity?.toLogin() =
    this?.startActivity(Intent(this, LoginActivity::class.java))

inline fun View.hideSoftInput() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(windowToken, 0)
}

inline fun View.showSoftInput() {
    // Focus is requested first because the input method shows for the focused view. SHOW_IMPLICIT
    // marks the request as not user-initiated.
    requestFocus()
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

inline fun JSONObject?.optStringSafe(name: String): String =
    if (null != this && this.has(name)) {
        this.optString(name)
    } else ""

fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = true): View {
    // A layoutId of -1 returns this parent untouched. With attachToRoot set to true,
    // LayoutInflater adds the new view and returns the parent, not the inflated child.
    return if (layoutId == -1) this else LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}

fun viewGroupLayoutParams(): ViewGroup.LayoutParams {
    // Full width, with height wrapping the content.
    return ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}
