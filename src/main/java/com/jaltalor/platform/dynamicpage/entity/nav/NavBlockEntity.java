/*
 * Wraps one navigation entry. When asked for a click model, it fills the model with a navigation
 * analytics event and a jump target that ServiceJumpType.parseLocalLink resolves from the entry's
 * link fields.
 */
package com.jaltalor.platform.dynamicpage.entity.nav;

import com.jaltalor.platform.dynamicpage.EventCollection;
import com.jaltalor.platform.dynamicpage.ServiceJumpType;
import com.jaltalor.platform.dynamicpage.entity.ClickableResult;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelTop;

public class NavBlockEntity extends ClickableResult<ChannelTop.NavigationList> {
    public String iconUrl;
    public String name;

    public NavBlockEntity(ChannelTop.NavigationList sourceSort) {
        super(sourceSort);
    }

    @Override
    public void parseItemClickModel(ItemClickModel itemClickModel, ChannelTop.NavigationList sourceSort) {
        EventCollection.Impl impl = new EventCollection.Impl();
        impl.setEventType(EventCollection.EVENT_TYPE_NAVIGATION);
        impl.setUiId(sourceSort.getId());
        impl.setUiTitle(sourceSort.getName());
        impl.setResourceId(sourceSort.getValue());
        impl.setResourceName(null);
        impl.setResourceType(sourceSort.getLinkType());
        itemClickModel.setEventCollection(impl);
        ServiceJumpType.parseLocalLink(itemClickModel, sourceSort.getName(), sourceSort.getLinkType(), sourceSort.getValue(), sourceSort.getLinkSupplierId(), sourceSort.getLinkOriginId(), sourceSort.getSubjectType());
    }

    @Override
    public int getStyleType() {
        return 0;
    }
}
