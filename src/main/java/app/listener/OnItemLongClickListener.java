/*
 * Long-click callback that receives the adapter, the view and the position, and returns a boolean
 * result.
 */
package app.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemLongClickListener {
  boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);

}
