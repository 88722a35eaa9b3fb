/*
 * Turns a list of banner records into one adapter row holding two lists filled side by side, image
 * paths and click wrappers, so index i in each refers to the same banner. Each BannerClick keeps
 * its record and, the first time its click model is requested through ClickableResult, attaches a
 * banner event and hands the record's link fields to ServiceJumpType.parseLocalLink.
 */
package com.jaltalor.platform.dynamicpage.entity;

import com.jaltalor.platform.dynamicpage.EventCollection;
import com.jaltalor.platform.dynamicpage.ServiceJumpType;
import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelTop;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;
import com.jaltalor.platform.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class BannerEntity extends SimpleSourceSort implements BaseStyle {

    public List<String> bannerImgPaths;
    public List<BannerClick> bannerClickList;

    /**
     * Both lists are presized to the input. An empty input gives two empty lists, and a null input
     * throws on size().
     */
    public BannerEntity(List<ChannelTop.BannerList> bannerLists) {
        bannerImgPaths = new ArrayList<>(bannerLists.size());
        bannerClickList = new ArrayList<>(bannerLists.size());
        for (int i = 0; i < bannerLists.size(); i++) {
            bannerImgPaths.add(bannerLists.get(i).getImgPath());
            bannerClickList.add(new BannerClick(bannerLists.get(i)));
        }
        Logger.v("BannerTAG", "BannerEntity() bannerImgPaths = " + bannerImgPaths);
    }

    @Override
    public int getStyleType() {
        return ChannelAdapter.Style.BANNER;
    }

    public class BannerClick extends ClickableResult<ChannelTop.BannerList> {
        public BannerClick(ChannelTop.BannerList bannerList) {
            super(bannerList);
        }

        @Override
        public void parseItemClickModel(ItemClickModel itemClickModel, ChannelTop.BannerList bannerList) {
            // Runs only on the first getItemClickModel call. The title argument to parseLocalLink
            // is null, while the banner name goes into the event.
            EventCollection.Impl eventCollection = new EventCollection.Impl();
            eventCollection.setEventType(EventCollection.EVENT_TYPE_BANNER);
            eventCollection.setUiId(bannerList.getId());
            eventCollection.setUiTitle(bannerList.getName());
            eventCollection.setResourceId(bannerList.getValue());
            eventCollection.setResourceName(null);
            eventCollection.setResourceType(bannerList.getLinkType());
            itemClickModel.setEventCollection(eventCollection);

            ServiceJumpType.parseLocalLink(itemClickModel,
                    null,
                    bannerList.getLinkType(),
                    bannerList.getValue(),
                    bannerList.getLinkSupplierId(),
                    bannerList.getLinkOriginId(),
                    bannerList.getSubjectType());
        }

        /**
         * Reads the wrapped record, so it throws if the record was null.
         */
        public String getBannerId() {
            return mSource.getId();
        }

        @Override
        public int getStyleType() {
            return 0;
        }
    }
}
