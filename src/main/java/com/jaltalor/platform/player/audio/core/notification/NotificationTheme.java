/*
 * Works out whether the system notification style uses light text. It inflates the platform's
 * default notification content layout and reads a text color from it, preferring the title view
 * and otherwise searching the view tree. It then treats the theme as dark when that color is far
 * from black by RGB distance.
 */
package com.jaltalor.platform.player.audio.core.notification;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.util.LinkedList;

public class NotificationTheme {
    /**
     * 获取NotificationTextColor
     */
    public static int getNotificationTextColor(Context context) {
        // Builds an empty notification with no channel id only to obtain its default content
        // layout id, which is then inflated without a parent.
        RemoteViews layout = new NotificationCompat.Builder(context, (String) null).build().contentView;
        ViewGroup group = (ViewGroup) LayoutInflater.from(context).inflate(layout.getLayoutId(), null, false);
        // The standard title view is used when present; otherwise the tree is searched.
        if (null != group.findViewById(android.R.id.title)) {
            return ((TextView) group.findViewById(android.R.id.title)).getCurrentTextColor();
        } else {
            return findTextColor(group);
        }
    }


    /**
     * Walks nested ViewGroups breadth-first and returns the color of the last non-white TextView
     * visited. It returns 0 when there is none, so a layout whose only text is white yields 0.
     */
    public static int findTextColor(ViewGroup group) {
        LinkedList<ViewGroup> list = new LinkedList<>();
        list.add(group);
        int color = 0;
        while (list.size() > 0) {
            ViewGroup first = list.getFirst();
            for (int i = 0; i < first.getChildCount(); i++) {
                if (first.getChildAt(i) instanceof ViewGroup) {
                    list.add((ViewGroup) first.getChildAt(i));
                } else if (first.getChildAt(i) instanceof TextView) {
                    if (((TextView) first.getChildAt(i)).getCurrentTextColor() != Color.WHITE) {
                        color = ((TextView) first.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            // Drops the head just scanned; children were appended at the tail, which gives the
            // breadth-first order.
            list.remove(first);
        }
        return color;
    }

    /**
     * Forces full alpha, then compares the RGB Euclidean distance with 180. Black against
     * (128,128,128) gives about 221.7, so not similar. Black against (90,90,90) gives about 155.9,
     * so similar.
     */
    private boolean isSimilarColor(int baseColor, int color) {
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = color | 0xff000000;
        int baseRed = Color.red(simpleBaseColor);
        int baseGreen = Color.green(simpleBaseColor);
        int baseBlue = Color.blue(simpleBaseColor);
        int red = Color.red(simpleColor);
        int green = Color.green(simpleColor);
        int blue = Color.blue(simpleColor);
        double distance = Math.sqrt((baseRed - red) * (baseRed - red) +
                (baseGreen - green) * (baseGreen - green) +
                (baseBlue - blue) * (baseBlue - blue));
        double simpleDdistance = 180;
        return distance < simpleDdistance;
    }

    public boolean isDarkNotificationTheme(Context context) {
        // Equals Color.BLACK, so when reading the color throws, the theme counts as not dark.
        int textColor = -16777216;
        try {
            textColor = getNotificationTextColor(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !isSimilarColor(Color.BLACK, textColor);
    }

}
