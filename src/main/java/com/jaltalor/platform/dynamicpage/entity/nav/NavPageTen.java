package com.jaltalor.platform.dynamicpage.entity.nav;

import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelTop;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格：one NavBlockEntity per navigation entry, in list order.
 */
public class NavPageTen extends SimpleSourceSort {
    public final List<NavBlockEntity> navBlockEntityList = new ArrayList<>();

    public NavPageTen(List<ChannelTop.NavigationList> navigationList) {
        if (navigationList != null) {
            for (ChannelTop.NavigationList navigation : navigationList) {
                NavBlockEntity block = new NavBlockEntity(navigation);
                block.name = navigation.getName();
                block.iconUrl = navigation.getImgPath();
                navBlockEntityList.add(block);
            }
        }
    }

    @Override
    public int getStyleType() {
        return ChannelAdapter.Style.NAV_PAGE_TEN;
    }
}
