package com.jaltalor.platform.viewmodel.dynpage;

import com.jaltalor.platform.http.bean.net.dynpage.GetSubjectCategory;
import java.util.List;

/**
 * What a subject category page shows as its pages load.
 */
public interface SubjectCategoryNavigator {
    void showLoadSuccessView();

    void showLoadFailedView(String msg);

    void showAdapterView(List<GetSubjectCategory.Album> list);

    void refreshAdapter(List<GetSubjectCategory.Album> list);

    void showListNoMoreLoading();
}
