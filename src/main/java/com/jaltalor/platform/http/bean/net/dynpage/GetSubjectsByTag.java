package com.jaltalor.platform.http.bean.net.dynpage;

import com.jaltalor.platform.http.bean.BaseResult;

import java.util.List;

/**
 * 按标签取专题
 */
public class GetSubjectsByTag extends BaseResult {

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
        public List<GetSubject.Entity> list;

        public List<GetSubject.Entity> getList() {
            return list;
        }
    }
}
