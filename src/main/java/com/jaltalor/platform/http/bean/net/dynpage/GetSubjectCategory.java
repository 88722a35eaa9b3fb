package com.jaltalor.platform.http.bean.net.dynpage;

import com.jaltalor.platform.http.bean.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 专题分类下的专题，分页
 */
public class GetSubjectCategory extends BaseResult {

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
        public String name;
        public String description;
        public String imgUrl;
        public int type;
        public int styleId;

        public int getType() {
            return type;
        }

        public int getStyleId() {
            return styleId;
        }

        public String getId() {
            return id;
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
    }
}
