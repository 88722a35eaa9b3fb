/*
 * Supplies the rows of an alert's button list. Each row shows one string from mDatas, drawn in the
 * destructive color when an equal string is in mDestructive, with a divider whose visibility
 * depends on hasTitle. getView inflates a row view once, stores a Holder of its child views as the
 * view's tag, and reuses that holder when the list recycles the view. hasTitle is read each time a
 * row is bound, so a change made through setHasTitle reaches only rows bound after it.
 */
package com.jaltalor.platform.ui.widget.alertview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltalor.platform.R;

import java.util.List;

public class AlertViewAdapter extends BaseAdapter {

    /**
     * Button labels, one per row; getCount, getItem and getView read it directly, so it must not
     * be null.
     */
    public List<String> mDatas;
    /**
     * Matched with contains against each row's text, so every duplicate of a listed label in
     * mDatas gets the destructive color; null means no row does.
     */
    public List<String> mDestructive;
    public boolean hasTitle = true;

    public AlertViewAdapter(List<String> mDatas, List<String> mDestructive) {
        this.mDatas = mDatas;
        this.mDestructive = mDestructive;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable if mDatas is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String mData = mDatas.get(position);

        Holder holder;
        // Only a fresh row view pays for inflation and findViewById; a recycled one carries its
        // Holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jaltalor_item_alertbutton, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.UpdateUI(parent.getContext(), mData, position);

        return convertView;
    }

    /**
     * Overriding this lets a subclass return a different Holder for newly inflated rows.
     */
    public Holder createHolder(View convertView) {
        return new Holder(convertView);
    }

    class Holder {
        public TextView tvAlert;
        public View viewDivider;

        public Holder(View convertView) {
            tvAlert = convertView.findViewById(R.id.tvAlert);
            viewDivider = convertView.findViewById(R.id.view_divider);
        }

        public void UpdateUI(Context context, String mData, int position) {
            tvAlert.setText(mData);

            if (mDestructive != null && mDestructive.contains(mData)) {
                tvAlert.setTextColor(context.getResources().getColor(R.color.jaltalor_textColor_alert_button_destructive));
            } else {
                tvAlert.setTextColor(context.getResources().getColor(R.color.jaltalor_textColor_alert_button_others));
            }
            // With a title, every row shows its divider; without one, only row 0 hides it, and
            // INVISIBLE still reserves its space so row heights stay equal.
            if (hasTitle) {
                viewDivider.setVisibility(View.VISIBLE);
            } else {
                if (position == 0) {
                    viewDivider.setVisibility(View.INVISIBLE);
                } else {
                    viewDivider.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }
}
