package com.miroria.app.phone.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miroria.app.phone.home.R;

/**
 * 标题栏：左侧返回图标/文字，居中标题，右侧文字（id tvRight）。
 * 文字可在布局中用 centerTitle / leftText / rightText 设置，没有文字的一侧不显示。
 */
public class ToolBar extends RelativeLayout {

    private final ImageView ivLeft;
    private final TextView tvLeft;
    private final TextView tvCenterTitle;
    private final TextView tvRight;

    public interface LeftIconClickListener {
        void onClick(View view);
    }

    public interface LeftTextClickListener {
        void onClick(View view);
    }

    public interface RightTextClickListener {
        void onClick(View view);
    }

    public ToolBar(Context context) {
        this(context, null);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_tool_bar, this, true);
        ivLeft = findViewById(R.id.iv_tool_bar_left);
        tvLeft = findViewById(R.id.tv_tool_bar_left);
        tvCenterTitle = findViewById(R.id.tv_tool_bar_title);
        tvRight = findViewById(R.id.tvRight);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToolBar);
        setCenterTitle(a.getString(R.styleable.ToolBar_centerTitle));
        setText(tvLeft, a.getString(R.styleable.ToolBar_leftText));
        setText(tvRight, a.getString(R.styleable.ToolBar_rightText));
        // 有左侧文字时不显示返回图标
        ivLeft.setVisibility(tvLeft.getVisibility() == VISIBLE ? GONE : VISIBLE);
        a.recycle();
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public String getCenterTitle() {
        return tvCenterTitle.getText().toString();
    }

    public void setCenterTitle(String title) {
        tvCenterTitle.setText(title);
    }

    public void setLeftIconClickListener(LeftIconClickListener listener) {
        ivLeft.setOnClickListener(listener == null ? null : listener::onClick);
    }

    public void setLeftTextClickListener(LeftTextClickListener listener) {
        tvLeft.setOnClickListener(listener == null ? null : listener::onClick);
    }

    public void setRightTextClickListener(RightTextClickListener listener) {
        tvRight.setOnClickListener(listener == null ? null : listener::onClick);
    }
}
