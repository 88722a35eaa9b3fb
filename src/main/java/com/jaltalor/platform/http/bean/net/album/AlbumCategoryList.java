package com.jaltalor.platform.http.bean.net.album;

import com.jaltalor.platform.http.bean.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 分类下的专辑，分页
 */
public class AlbumCategoryList extends BaseResult {

    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        public Page page;

        public Page getPage() {
            return page;
        }
    }

    public static class Page {
        public int pageNo;
        public int totalPage;
        public List<Album> list;

        public int getPageNo() {
            return pageNo;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<Album> getList() {
            return list;
        }
    }

    public static class Album implements Serializable {
        public String id;
        public String originId;
        public String name;
        public String description;
        public String imgUrl;
        public int audioCount;
        public long playsCount;

        public String getId() {
            return id;
        }

        public String getOriginId() {
            return originId;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getAudioCount() {
            return audioCount;
        }

        public long getPlaysCount() {
            return playsCount;
        }
    }
}
