/*
 * Shows a diagnostics dialog listing the version and build time, device id, configured app key,
 * secret, SN and pack id, and the user's uid, token, profile and baby info as JSON, plus two
 * actions. Tapping a listed value copies its row text to the clipboard. "log debug" turns
 * Logger.MODE_DEBUG on, and "logcat" does nothing. KeyMap keeps titles and click handlers in one
 * list, so a row index maps to its handler.
 */
package com.jaltalor.platform.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class DebugInfoDialog {

    public static void show(Activity activity) {
        final KeyMap keyMap = new KeyMap();
        keyMap.put(new CopyItemClick(activity), "v" + JaltalorPlatform.getVersionName() + "（" + JaltalorPlatform.getVersionCode() + "）" + "（" + JaltalorPlatform.getBuildTime() + ")");
        keyMap.put(new CopyItemClick(activity), "deviceId: " + DeviceIdUtil.id(activity));
        keyMap.put(new CopyItemClick(activity), "key: " + Properties.getInstance(activity).getJaltalorAppKey()
                + "   " + Properties.getInstance(activity).getAppSecret()
                + "   " + Properties.getInstance(activity).getJaltalorSN()
                + "   " + Properties.getInstance(activity).getRealAppPackId());
        keyMap.put(new CopyItemClick(activity), "user: " + UserManager.getUid()
                + "   " + GsonHelper.toJson(UserManager.getInstance().getAccessToken()));
        keyMap.put(new CopyItemClick(activity), "baby: " + GsonHelper.toJson(UserManager.getInstance().getProfile())
                + "   " + GsonHelper.toJson(UserManager.getInstance().getBabyInfo()));
        // Nothing here resets MODE_DEBUG, so debug logging stays on unless other code turns it
        // off.
        keyMap.put(new ItemClick() {
            @Override
            public void onClick(String title) {
                Logger.MODE_DEBUG = true;
            }
        }, "log debug");
        keyMap.put(new ItemClick() {
            @Override
            public void onClick(String title) {
            }
        }, "logcat");
        // Titles are read once here in keyMapList order, so the listener can find the handler for
        // a row by the same index.
        final String[] titles = keyMap.getTitles();
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String title = titles[which];
                        ItemClick click = keyMap.get(which);
                        if (click != null) {
                            click.onClick(title);
                        }
                    }
                })
                .create();
        dialog.setTitle("Amazing info");
        // Touching outside does not dismiss the dialog, but tapping an item or pressing back still
        // does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Serves in two roles. The instance made in show is the container holding keyMapList, and each
     * put creates an entry KeyMap holding one title and one handler. getTitles needs at least one
     * put first, because keyMapList starts null.
     */
    static class KeyMap {

        public String title;
        public ItemClick itemClick;

        public List<KeyMap> keyMapList;

        public String[] getTitles() {
            String[] result = new String[keyMapList.size()];
            for (int i = 0; i < keyMapList.size(); i++) {
                result[i] = keyMapList.get(i).title;
            }
            return result;
        }

        public ItemClick get(int index) {
            return keyMapList.get(index).itemClick;
        }

        /**
         * Each text is followed by a space, so every title, and the text a copy row puts on the
         * clipboard, ends with a trailing space.
         */
        public void put(ItemClick itemClick, String... texts) {
            StringBuilder builder = new StringBuilder();
            for (String text : texts) {
                builder.append(text).append(" ");
            }
            KeyMap keyMap = new KeyMap();
            keyMap.title = builder.toString();
            keyMap.itemClick = itemClick;
            if (keyMapList == null) {
                keyMapList = new ArrayList<>();
            }
            keyMapList.add(keyMap);
        }
    }

    private interface ItemClick {

        void onClick(String text);
    }

    private static class CopyItemClick implements ItemClick {

        public Context context;

        public CopyItemClick(Context context) {
            this.context = context;
        }

        /**
         * Copies the row title that the dialog listener passes in, then shows a short toast.
         */
        @Override
        public void onClick(String text) {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setText(text);
            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
        }
    }

}
