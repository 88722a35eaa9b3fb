/*
 * Full-screen dialog that loads a captcha page in a web view and reports the outcome. The URL
 * travels in the fragment arguments and is read in onCreate. It is loaded in onActivityCreated,
 * after onCreateView has built the RiskVerifyWebView. A web success or failure, or a tap on the
 * close button, goes to the IRiskVerifyDialogCallback, and the dialog then dismisses itself.
 * Neither the back key nor an outside touch cancels it.
 */
package com.ximalaya.ting.android.tool.risk;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 风控使用dialogfragment
 */
public class RiskVerifyDialogFragment extends RickVerifyBaseDialogFragment implements View.OnClickListener {
    public static final String TAG = "RiskVerifyDialogFragment";
    /**
     * Argument key under which instance() stores the page URL.
     */
    public static final String LOAD_URL = "ricky_verify_load_url";
    public ImageView mIvClose;
    public RiskVerifyWebView mRiskVerifyWebView;
    public String mUrl;
    /**
     * Must be set before onCreateView runs; otherwise the web view gets no verify callback and its
     * results are not forwarded.
     */
    public IRiskVerifyDialogCallback mRiskVerifyDialogCallback;

    /**
     * Keeping the URL in the arguments lets a fragment recreated by the system read it again in
     * onCreate.
     */
    public static RiskVerifyDialogFragment instance(String url) {
        RiskVerifyDialogFragment riskVerifyFragment = new RiskVerifyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LOAD_URL, url);
        riskVerifyFragment.setArguments(bundle);
        return riskVerifyFragment;
    }

    /**
     * Loads nothing unless both the web view from onCreateView and a non-empty mUrl exist. When
     * the manager's config has a device client proxy, its cookies for the URL go to the web view
     * first. Every occurrence of the literal domain suffix is removed from the cookie string
     * before that.
     */
    private void loadUrl() {
        if (mRiskVerifyWebView != null && !TextUtils.isEmpty(mUrl)) {
            RiskVerifyConfig config = RiskVerifyManager.getInstance().getRiskVerifyConfig();
            if (config != null) {
                RiskVerifyConfig.IDeviceClientProxy deviceClient = config.deviceClientProxy;
                if (deviceClient != null) {
                    String cookies = deviceClient.getCookie(mUrl);
                    cookies = cookies.replace(".audioapp.example", "");
                    mRiskVerifyWebView.setCookies(cookies);
                }
            }
            mRiskVerifyWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadUrl();
    }

    @Override
    public void onClick(View v) {
        // Closing reports code 2 to the callback, distinct from the code 1 used for web failures,
        // and then dismisses.
        if (v.getId() == R.id.risk_verify_iv_close) {
            if (mRiskVerifyDialogCallback != null) {
                mRiskVerifyDialogCallback.onFail(2, "用户取消");
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString(LOAD_URL);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Together with setCancelable(false) below, this stops outside touches and the back key
        // from closing the dialog. Only the close button or a web result closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.getDecorView().setPadding(0, 0, 0, 0);
            // The window takes the full screen size. The CENTER gravity written into these
            // attributes replaces the TOP set just above.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = RiskVerifyScreenUtil.getScreenWidth(getContext());
            lp.height = RiskVerifyScreenUtil.getScreenHeight(getContext());
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.color.risk_verify_transparent);
            window.setWindowAnimations(R.style.risk_verify_dialog_push_in_out);
        }

        setCancelable(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.risk_verify_fragment_dialog, container, false);
        WebView webView = view.findViewById(R.id.risk_verify_webview);
        mRiskVerifyWebView = new RiskVerifyWebView();
        mRiskVerifyWebView.setupView(webView);
        if (mRiskVerifyDialogCallback != null) {
            mRiskVerifyWebView.setWebVerifyCallback(new RiskVerifyWebView.WebVerifyCallback() {
                @Override
                public void onSuccess(String token) {
                    if (mRiskVerifyDialogCallback != null) {
                        mRiskVerifyDialogCallback.onSuccess(token);
                    }
                    // Dismissing after the callback delivers the result before the fragment is
                    // torn down.
                    dismiss();
                }

                @Override
                public void onFail(String message) {
                    if (mRiskVerifyDialogCallback != null) {
                        mRiskVerifyDialogCallback.onFail(1, message);
                    }
                    dismiss();
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // The web view is released before the superclass clears the isAdd flag.
        if (mRiskVerifyWebView != null) {
            mRiskVerifyWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mIvClose = view.findViewById(R.id.risk_verify_iv_close);
        mIvClose.setOnClickListener(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvClose.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        int height = RiskVerifyScreenUtil.getScreenHeight(getContext());
        int width = RiskVerifyScreenUtil.getScreenWidth(getContext());
        // Portrait example: height 2000, width 1000 and 68 dp = 204 px give (2000-1000)/2 - 204 =
        // 296 px. In landscape the dp offset is dropped: width 2000 and height 1000 give xn 1000,
        // so 1000/2 - 1000/4 = 250 px.
        int marginTop = ((height - width) / 2) - RiskVerifyScreenUtil.dp2px(getActivity(), 68.0F);
        if (width > height) {
            int xn = (width - height);
            marginTop = xn / 2 - xn / 4;
        }
        lp.topMargin = marginTop;
        mIvClose.setLayoutParams(lp);
    }

    public void setRiskVerifyDialogCallback(IRiskVerifyDialogCallback riskVerifyDialogCallback) {
        mRiskVerifyDialogCallback = riskVerifyDialogCallback;
    }

    /**
     * This class passes code 1 to onFail for a web failure and code 2 for a user close.
     */
    public interface IRiskVerifyDialogCallback {
        void onSuccess(String token);

        void onFail(int code, String message);
    }
}
