/*
 * Full-screen debug settings dialog for the trace SDK. It reads the debug flags and the server
 * type from the XMTraceApi singleton to set its checkboxes and radio buttons, then writes each
 * user change straight back to that singleton. The dialog is built in onCreateDialog with a custom
 * style and no title. Its view is inflated in onCreateView and wired in onViewCreated, and
 * onActivityCreated then stretches the window to the whole screen. Clearing the cache or pressing
 * close dismisses it.
 */
package com.ximalaya.ting.android.xmtrace.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.ximalaya.ting.android.xmtrace.R;
import com.ximalaya.ting.android.xmtrace.TraceConfig;
import com.ximalaya.ting.android.xmtrace.XMTraceApi;

public class TraceSettingDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //宽度填充满
        Window window = getDialog().getWindow();
        // getWindow can return null, and in that case the resize is skipped.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Clearing the decor padding removes the style's insets, so MATCH_PARENT reaches the
            // screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Both handled ids fall through to the dismiss below. Any other id returns early and
        // leaves the dialog open.
        int id = v.getId();
        if (id == R.id.trace_tv_trace_clear_cache) {
            XMTraceApi.getInstance().clearCache(getActivity());

        } else if (id == R.id.trace_tv_close_dialog) {
        } else {
            return;
        }
        // Unlike plain dismiss, this does not throw if the fragment state has already been saved.
        this.dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //设置style为全屏
        Dialog dialog = new Dialog(getActivity(), R.style.trace_dialog_style);
        // This must be called before the dialog's content is set, which happens later in the
        // DialogFragment lifecycle.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so layout params from a container are not applied to the
        // root.
        return inflater.inflate(R.layout.trace_debug_menu_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initUi(view);
    }

    private void initUi(View view) {
        CheckBox ksh_debug = view.findViewById(R.id.trace_switch_ksh_trace_debug);
        // The checked state is restored before the listener is attached, so restoring it does not
        // call setDevDebug again.
        ksh_debug.setChecked(XMTraceApi.getInstance().isDevDebug());
        ksh_debug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                XMTraceApi.getInstance().setDevDebug(isChecked);
            }
        });

        CheckBox data_debug = view.findViewById(R.id.trace_switch_ksh_trace_data_debug);
        // Same order as above: restore the state first, then attach the listener, so
        // setUploadDebug is not called on open.
        data_debug.setChecked(XMTraceApi.getInstance().isUploadDebug());
        data_debug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                XMTraceApi.getInstance().setUploadDebug(isChecked);
            }
        });

        RadioGroup radioGroup = view.findViewById(R.id.trace_choose_trace_environment);
        RadioButton release = view.findViewById(R.id.trace_trace_release);
        RadioButton debug = view.findViewById(R.id.trace_trace_debug);
        RadioButton uat = view.findViewById(R.id.trace_trace_uat);

        // The matching button is preselected before any listener exists, so this does not trigger
        // switchService. A server type outside these three leaves no button checked.
        switch (XMTraceApi.getInstance().getSerVerType())
        {
            case TraceConfig.SERVICE_UAT:
                uat.setChecked(true);
                break;
            case TraceConfig.SERVICE_TEST:
                debug.setChecked(true);
                break;
            case TraceConfig.SERVICE_RELEASE:
                release.setChecked(true);
                break;
        }

        release.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the group changes, the old button's listener fires with false and the new
                // one's with true; only the newly checked button switches the service.
                if (isChecked)
                {
                    XMTraceApi.getInstance().switchService(TraceConfig.SERVICE_RELEASE);
                }
            }
        });

        debug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    XMTraceApi.getInstance().switchService(TraceConfig.SERVICE_TEST);
                }
            }
        });

        uat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    XMTraceApi.getInstance().switchService(TraceConfig.SERVICE_UAT);
                }
            }
        });

        // Both text views route to onClick, which acts by view id.
        view.findViewById(R.id.trace_tv_trace_clear_cache).setOnClickListener(this);
        view.findViewById(R.id.trace_tv_close_dialog).setOnClickListener(this);

    }
}
