package lib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * The app's dialog: a layout shown in a Dialog, built through [Builder]. [viewHelper] reaches the
 * views of that layout.
 */
class CustomDialog private constructor(context: Context, val contentView: View) : Dialog(context) {

    companion object {
        /** Settings a Builder falls back to when it sets none of its own. */
        val config = Config()
    }

    class Config {
        var cancelable = true
    }

    val viewHelper = ViewHelper(contentView)

    class ViewHelper(private val contentView: View) {

        fun <T : View> getView(@IdRes viewId: Int): T? = contentView.findViewById(viewId)

        fun setOnClickListener(@IdRes viewId: Int, listener: View.OnClickListener) {
            contentView.findViewById<View>(viewId)?.setOnClickListener(listener)
        }
    }

    class Builder(private val context: Context) {
        @LayoutRes
        private var layoutResId = 0
        private var defaultStyle = false
        private var cancelable: Boolean? = null

        fun setContentView(@LayoutRes layoutResId: Int): Builder {
            this.layoutResId = layoutResId
            return this
        }

        /** Centred, 80% of the screen wide, on a transparent window background. */
        fun applyDefaultStyle(): Builder {
            defaultStyle = true
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun build(): CustomDialog {
            val view = LayoutInflater.from(context).inflate(layoutResId, null)
            val dialog = CustomDialog(context, view)
            dialog.setContentView(view)
            val isCancelable = cancelable ?: config.cancelable
            dialog.setCancelable(isCancelable)
            dialog.setCanceledOnTouchOutside(isCancelable)
            if (defaultStyle) {
                dialog.window?.let { window ->
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    window.setGravity(Gravity.CENTER)
                    window.setLayout(
                        (context.resources.displayMetrics.widthPixels * 0.8f).toInt(),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }
            return dialog
        }
    }
}
