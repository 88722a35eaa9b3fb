package com.miroria.app.phone.home.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.miroria.app.phone.home.R

/**
 * Loading dialog: a spinner with one line of text.
 */
class ProgressDialogFragment : DialogFragment() {

    companion object {
        fun newInstance() = ProgressDialogFragment()
    }

    @StringRes
    private var messageResId: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_progress_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (messageResId != 0) {
            view.findViewById<TextView>(R.id.tv_progress_message)?.setText(messageResId)
        }
    }

    fun show(fragmentManager: FragmentManager, @StringRes message: Int, isCancelable: Boolean) {
        messageResId = message
        this.isCancelable = isCancelable
        show(fragmentManager, "progressDialogFragment")
    }
}
