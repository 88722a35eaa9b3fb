package com.ximalaya.ting.android.xmtrace.db;

/**
 * 一次查询的结果：拼接好的数据内容和本批次最大的 _id
 */
public class Parameters {
    public int id;
    public String contents;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
