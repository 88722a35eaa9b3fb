package com.jaltalor.platform.http.bean.net.dynpage;

import com.jaltalor.platform.http.bean.BaseResult;

import java.io.Serializable;

/**
 * 单曲信息
 */
public class GetAudio extends BaseResult {

    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        public Audio audio;

        public Audio getAudio() {
            return audio;
        }
    }

    public static class Audio implements Serializable {
        public String id;
        public String originId;
        public String name;
        public int duration;
        public String artist;
        public String audioUrl;
        public String imgUrl;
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

        public int getDuration() {
            return duration;
        }

        public String getArtist() {
            return artist;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public long getPlaysCount() {
            return playsCount;
        }
    }
}
