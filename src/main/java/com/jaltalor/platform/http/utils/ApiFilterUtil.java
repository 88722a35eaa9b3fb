/*
 * Removes tracks that are paid but not free, or marked VIP-first, from the given list in place,
 * only while the static filter flag is on; the same list object is returned either way.
 */
package com.jaltalor.platform.http.utils;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;

import java.util.Iterator;
import java.util.List;

public class ApiFilterUtil {
    public static final String TAG = "ApiFilterUtil";
    /**
     * Defaults to false, so filterTrack returns every list unchanged until
     * setFilterPaidFreeTrack(true) is called.
     */
    public static boolean filter;

    public static List<Track> filterTrack(List<Track> tracks) {
        if (!CommonUtils.isNullOrEmpty(tracks) && filter) {
            Track track;
            for (Iterator<Track> iterator = tracks.iterator(); iterator.hasNext(); ) {
                track = iterator.next();
                if ((track.isPaid() && !track.isFree()) || track.isVipFirst()) {
                    // Removing through the iterator lets the loop delete while walking; a paid
                    // track that is also free is kept.
                    iterator.remove();
                    Logger.v(TAG, "filterTrack() remove track ", track.toString());
                }
            }
        }
        return tracks;
    }

    public static void setFilterPaidFreeTrack(boolean filterPaidFreeTrack) {
        filter = filterPaidFreeTrack;
    }
}
