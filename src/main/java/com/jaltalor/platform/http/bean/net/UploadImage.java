/*
 * Models the reply to an image upload: the fields inherited from BaseResult plus a Result holding
 * the stored image's id, its URL and relative disk path, and its height, width and size. Every
 * value is a public field with a plain getter and setter, so nothing here computes, checks or
 * converts a value.
 */
package com.jaltalor.platform.http.bean.net;

import com.jaltalor.platform.http.bean.BaseResult;

public class UploadImage extends BaseResult{
    public Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so each Result is bound to an enclosing UploadImage and, when
     * built by hand, must be created as upload.new Result().
     */
    public class Result {
        //"imageId" 图片在平台中的id
        //"urlPath", 图片在CDN上的地址
        //"relativeDiskPath" 图片相对于资源服务器根目录地址    //"height" 图片高度  //"width" 图片宽度   //"size" 图片尺寸
        public String imageId;
        public String urlPath;
        public String relativeDiskPath;
        /**
         * Unset numeric fields read as 0, so 0 alone cannot tell an unset height, width or size
         * from a real one.
         */
        public int height;
        public int width;
        public int size;

        public int getHeight() {
            return height;
        }

        public String getImageId() {
            return imageId;
        }

        public String getRelativeDiskPath() {
            return relativeDiskPath;
        }

        public int getSize() {
            return size;
        }

        public String getUrlPath() {
            return urlPath;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public void setRelativeDiskPath(String relativeDiskPath) {
            this.relativeDiskPath = relativeDiskPath;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setUrlPath(String urlPath) {
            this.urlPath = urlPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
