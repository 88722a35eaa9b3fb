package com.jaltalor.platform.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * View geometry helpers.
 */
public class ViewUtils {

    /**
     * The descendant's bounds in the coordinates of the given ancestor.
     */
    public static Rect findOffsetDescendantRectToMyCoords(ViewGroup parent, View descendant) {
        Rect rect = new Rect();
        descendant.getDrawingRect(rect);
        parent.offsetDescendantRectToMyCoords(descendant, rect);
        return rect;
    }
}
