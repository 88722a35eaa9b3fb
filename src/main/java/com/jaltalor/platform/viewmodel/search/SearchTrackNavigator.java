package com.jaltalor.platform.viewmodel.search;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import java.util.List;

/**
 * Track results of a search.
 */
public interface SearchTrackNavigator extends SearchBaseNavigator<List<Track>> {
}
