/*
 * Describes one paged playlist: totals, start and end page indexes, page size, a playlist type
 * with its id value, and extra text. The setters return this so calls can be chained, and
 * PlaylistLoader.Factory reads playlistType to choose a loader. Parcel writing and reading use one
 * fixed field order, which CREATOR relies on.
 */
package com.jaltalor.platform.player.audio.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaylistPage implements Parcelable {
    public int totalCount = 0;// 总的列表数
    public int totalPage = 0;// 总的页数
    public int startPageIndex = 0;// 开始加载列表的值
    public int endPageIndex = 0; // 结束加载列表的值
    /**
     * Initialized with a literal, so changing PAGE_SIZE does not change this default.
     */
    public int pageSize = 20; // 页大小，每页有20条
    public int playlistType; //页类型，如专辑分页类型
    public String pageId; //与类型对应的标示
    public String extraText; //额外数据
    
    public static final int PAGE_SIZE = 20; //页大小，使用默认20个一页

    /**
     * Leaves both page indexes at 0; CREATOR and PlayerExtra use this constructor.
     */
    public PlaylistPage(){}

    /**
     * Unlike the no-arg constructor, this one starts both page indexes at 1.
     */
    public PlaylistPage(int totalCount, int totalPage) {
        super();
        this.totalCount = totalCount;
        this.totalPage = totalPage;
        this.startPageIndex = 1;
        this.endPageIndex = 1;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public int getEndPageIndex() {
        return endPageIndex;
    }

    public String getExtraText() {
        return extraText;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPlaylistType() {
        return this.playlistType;
    }

    /**
     * Returns pageId, the value that setPageId pairs with the type.
     */
    public String getPlaylistValue() {
        return this.pageId;
    }
    
    /**
     * 获取起始页。
     */
    public int getStartPageIndex() {
        return startPageIndex;
    }
    
    /**
     * 获取列表总数。
     * 
     * @return 列表总数
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 获取总页数。
     * 
     * @return 总页数
     */
    public int getTotalPage() {
        return totalPage;
    }
    
    /**
     * Must read fields in the same order writeToParcel writes them.
     */
    public void readFromParcel(Parcel parcel) {
        totalCount = parcel.readInt();
        totalPage = parcel.readInt();
        startPageIndex = parcel.readInt();
        endPageIndex = parcel.readInt();
        pageSize = parcel.readInt();
        playlistType = parcel.readInt();
        pageId = parcel.readString();
        extraText = parcel.readString();
    }
    
    public PlaylistPage setEndPageIndex(int endPageIndex) {
        this.endPageIndex = endPageIndex;
        return this;
    }

    public PlaylistPage setExtraText(String text) {
        this.extraText = text;
        return this;
    }

    /**
     * Sets the type and its id value together; the type is the key PlaylistLoader.Factory looks
     * up.
     */
    public PlaylistPage setPageId(int pageType, String pageValue) {
        this.playlistType = pageType;
        this.pageId = pageValue;
        return this;
    }

    /**
     * 分页大小，此参考标准重要性低，但是需要保持一致。
     */
    public PlaylistPage setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public PlaylistPage setStartPageIndex(int startPageIndex) {
        this.startPageIndex = startPageIndex;
        return this;
    }

    public PlaylistPage setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public PlaylistPage setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalCount);
        dest.writeInt(totalPage);
        dest.writeInt(startPageIndex);
        dest.writeInt(endPageIndex);
        dest.writeInt(pageSize);
        dest.writeInt(playlistType);
        dest.writeString(pageId);
        dest.writeString(extraText);
    }
    
    public static final Creator<PlaylistPage> CREATOR = new Creator<PlaylistPage>() {

        @Override
        public PlaylistPage createFromParcel(Parcel source) {
            // Starts from the no-arg defaults, and readFromParcel then overwrites every field.
            PlaylistPage datas = new PlaylistPage();
            datas.readFromParcel(source);
            return datas;
        }

        @Override
        public PlaylistPage[] newArray(int size) {
            return new PlaylistPage[size];
        }
        
    };
    
}
