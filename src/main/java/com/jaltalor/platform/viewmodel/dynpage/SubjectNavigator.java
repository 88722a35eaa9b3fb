package com.jaltalor.platform.viewmodel.dynpage;

import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import java.util.List;

/**
 * What a subject page shows: the subject itself (true when it handled it whole), else its list.
 */
public interface SubjectNavigator<T> {
    boolean showAlbum(GetSubject.Entity subjectEntity);

    void showSubjectList(List<T> list);

    void showLoadFailedView(String msg);
}
