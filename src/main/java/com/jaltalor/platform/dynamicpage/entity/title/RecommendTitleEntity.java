/*
 * Title row for a recommended subject, reporting OTHER_TITLE_COMMEND. Its left text is the subject
 * name. A click resolves to the subject recommend link, whose value joins the subject id and
 * showTag.
 */
package com.jaltalor.platform.dynamicpage.entity.title;

import com.jaltalor.platform.dynamicpage.LocalLink;
import com.jaltalor.platform.dynamicpage.ServiceJumpType;
import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.ClickableResult;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;

public class RecommendTitleEntity extends ClickableResult<GetSubject.Entity> implements BaseStyle {
    /**
     * Separator placed between the subject id and showTag in the link value.
     */
    public static final String TAG_SPLIT = "___";
    public final String showTag;
    public final boolean showMoreTitle;
    public String leftText;
    public String desc;//暂无
    public boolean showTip;
    public boolean showAge;

    /**
     * The tip and age flags end up true only when they are requested and isLogin is also true.
     */
    public RecommendTitleEntity(GetSubject.Entity entity, String showTag, boolean showMoreTitle, boolean showTip, boolean showAge, boolean isLogin) {
        super(entity);
        this.showTag = showTag;
        this.showMoreTitle = showMoreTitle;
        this.leftText = entity.getName();
        this.showTip = showTip && isLogin;
        this.showAge = showAge && isLogin;
    }

    @Override
    public int getStyleType() {
        return ChannelAdapter.Style.OTHER_TITLE_COMMEND;
    }

    @Override
    public void parseItemClickModel(ItemClickModel itemClickModel, GetSubject.Entity sourceSort) {
        if (sourceSort == null) {
            return;
        }
        // Example: id 42 and showTag "hot" give the value "42___hot". The supplier and origin ids
        // are null and the subject type is 0.
        ServiceJumpType.parseLocalLink(itemClickModel, sourceSort.getName(), LocalLink.SUBJECT_RECOMMEND_LINK, sourceSort.getId() + TAG_SPLIT + showTag, null, null, 0);
    }
}
