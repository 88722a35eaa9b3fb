/*
 * Full-screen dialog that shows an image verification code and collects the code the user types.
 * The caller must show the dialog and then pass the phone, uuid and image URL through
 * updateCheckCode. The dialog keeps those values and reloads the image from the same URL on
 * request. OK either prompts for an empty code or hands phone, code and uuid to CheckCodeCallback.
 * The caller reports a rejected code back through callCheckCodeError.
 */
package com.jaltalor.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;

public class CheckCodeDialog extends Dialog implements View.OnClickListener {

    public String phoneNumber, phoneUuid, codeUrl;
    public EditText etCheckCode;
    public ImageView ivImgCode;
    public TextView btnNextImg, btnCancel, btnOk;

    public CheckCodeCallback checkCodeCallback;

    public CheckCodeDialog(Context context) {
        super(context, R.style.jaltalor_dialog_fullscreen_dim);
    }

    /**
     * Runs from onCreate after the layout is set, so every view field stays null until the dialog
     * has been created.
     */
    private void initView() {
        etCheckCode = findViewById(R.id.et_check_code);
        ivImgCode = findViewById(R.id.iv_img_code);
        btnNextImg = findViewById(R.id.btn_next_img);
        btnNextImg.setOnClickListener(this);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }

    public void callCheckCodeError(String errorMsg) {
        // The null check lets a rejected code be reported before the dialog views exist, and in
        // that case nothing happens.
        if (etCheckCode != null) {
            etCheckCode.setText("");
            etCheckCode.requestFocus();
        }
    }

    public void loadCheckCodeImage(String url) {
        // The disk cache is turned off so each load fetches the image again rather than reusing a
        // saved copy. ivImgCode must already be bound by onCreate.
        ImageLoader.with(getContext()).load(url).diskCacheStrategy(ImageLoader.DiskCacheStrategy.NONE).into(ivImgCode);
    }

    public void updateCheckCode(String phone, String uuid, String url) {
        phoneNumber = phone;
        phoneUuid = uuid;
        codeUrl = url;
        loadCheckCodeImage(url);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_next_img) {
            // Reloads the stored codeUrl instead of a new URL, relying on the uncached fetch to
            // get a fresh image.
            loadCheckCodeImage(codeUrl);
        } else if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_ok) {
            String checkCode = etCheckCode.getText().toString();
            // An empty entry only refocuses the field and shows a prompt through the callback;
            // onConfirmCode is not called.
            if (TextUtils.isEmpty(checkCode)) {
                etCheckCode.requestFocus();
                checkCodeCallback.showToast("请填写验证码");
                return;
            }
            // checkCodeCallback must be set through setCheckCodeCallback before OK is pressed. The
            // dialog stays open, so the caller decides when to dismiss it.
            checkCodeCallback.onConfirmCode(phoneNumber, checkCode, phoneUuid);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_login_check_code);
        initView();
    }

    public void setCheckCodeCallback(CheckCodeCallback checkCodeCallback) {
        this.checkCodeCallback = checkCodeCallback;
    }

    public interface CheckCodeCallback {
        void showToast(String msg);

        void onConfirmCode(String phoneNumber, String checkCode, String phoneUuid);
    }
}
