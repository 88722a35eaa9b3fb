package com.jaltalor.platform.viewmodel.dynpage;

import com.jaltalor.platform.http.bean.dynamicpage.AllSubjectCategory;
import java.util.List;

/**
 * Where the subject categories go.
 */
public interface AllSubjectCategoryNavigator {
    void showSuccessView(List<AllSubjectCategory.Categorys> categorys);

    void showLoadFailedView(String msg);
}
