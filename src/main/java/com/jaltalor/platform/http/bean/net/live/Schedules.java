/*
 * Models a live program schedule response. The outer object wraps a WrapperResult whose list holds
 * one Result per slot, and each slot points at a Related_program with its stream URLs and
 * announcer list. The outer getResult unwraps the two levels, and getArtist on the program reduces
 * the announcer list to a single name. All other getters return the stored fields without
 * conversion.
 */
package com.jaltalor.platform.http.bean.net.live;

import com.jaltalor.platform.http.bean.BaseResult;
import com.jaltalor.platform.utils.CommonUtils;

import java.util.List;

/**
 * 节目表
 */

public class Schedules extends BaseResult {

    /**
     * Wrapper whose own result field holds the slot list; the getResult method at the bottom
     * reaches through it, so this field must be set before that call.
     */
    public WrapperResult result;

    public class WrapperResult {
        public List<Result> result;

        public List<Result> getResult() {
            return result;
        }

        public void setResult(List<Result> result) {
            this.result = result;
        }
    }

    /**
     * One schedule slot: start and end times kept as strings, the id of its radio, a listen-back
     * URL and the program it airs.
     */
    public class Result {
        public String end_time;
        public long id;
        public String kind;
        public String listen_back_url;
        public int play_type;
        public long radio_id;
        public Related_program related_program;
        public String start_time;
        public long updated_at;

        public String getEndTime() {
            return end_time;
        }

        public long getId() {
            return id;
        }

        public String getKind() {
            return kind;
        }

        public String getListenBackUrl() {
            return listen_back_url;
        }

        public int getPlay_type() {
            return play_type;
        }

        public long getRadioId() {
            return radio_id;
        }

        /**
         * Returns the nested program object itself, so changes made through it are seen from this
         * slot too.
         */
        public Related_program getRelatedProgram() {
            return related_program;
        }

        public String getStartTime() {
            return start_time;
        }

        public long getUpdated_at() {
            return updated_at;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setListen_back_url(String listen_back_url) {
            this.listen_back_url = listen_back_url;
        }

        public void setPlay_type(int play_type) {
            this.play_type = play_type;
        }

        public void setRadio_id(long radio_id) {
            this.radio_id = radio_id;
        }

        public void setRelated_program(Related_program related_program) {
            this.related_program = related_program;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        /**
         * Takes an int while updated_at is a long, so a value set through this setter is limited
         * to int range; assigning the public field directly has no such limit.
         */
        public void setUpdated_at(int updated_at) {
            this.updated_at = updated_at;
        }
    }

    /**
     * Program aired in a slot; its four stream URL fields are each returned unchanged, so choosing
     * among them is left to the caller.
     */
    public class Related_program {
        public long id;
        public String kind;
        public String program_name;
        public List<Live_announcers> live_announcers;
        public String rate24_aac_url;
        public String rate24_ts_url;
        public String rate64_aac_url;
        public String rate64_ts_url;
        public String back_pic_url;
        public long updated_at;

        /**
         * Reduces the announcer list to one name. It returns null when CommonUtils.isNullOrEmpty
         * reports the list missing or empty, and otherwise the nickname of the first announcer
         * only, which may itself be null. For example, announcers with nicknames A and B yield A.
         */
        public String getArtist() {
            if (CommonUtils.isNullOrEmpty(live_announcers)) {
                return null;
            }
            return live_announcers.get(0).nickname;
        }

        public String getBackPicUrl() {
            return back_pic_url;
        }

        public long getId() {
            return id;
        }

        public String getKind() {
            return kind;
        }

        public String getProgram_name() {
            return program_name;
        }

        public String getRate24_aac_url() {
            return rate24_aac_url;
        }

        public String getRate24_ts_url() {
            return rate24_ts_url;
        }

        public String getRate64_aac_url() {
            return rate64_aac_url;
        }

        public String getRate64_ts_url() {
            return rate64_ts_url;
        }

        public long getUpdated_at() {
            return updated_at;
        }

        public void setBack_pic_url(String back_pic_url) {
            this.back_pic_url = back_pic_url;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setProgram_name(String program_name) {
            this.program_name = program_name;
        }

        public void setRate24_aac_url(String rate24_aac_url) {
            this.rate24_aac_url = rate24_aac_url;
        }

        public void setRate24_ts_url(String rate24_ts_url) {
            this.rate24_ts_url = rate24_ts_url;
        }

        public void setRate64_aac_url(String rate64_aac_url) {
            this.rate64_aac_url = rate64_aac_url;
        }

        public void setRate64_ts_url(String rate64_ts_url) {
            this.rate64_ts_url = rate64_ts_url;
        }

        public void setUpdated_at(long updated_at) {
            this.updated_at = updated_at;
        }
    }

    /**
     * One host entry from a program's announcer list; getArtist reads only its nickname.
     */
    public class Live_announcers {
        public String avatar_url;
        public long created_at;
        public long id;
        public String kind;
        public String nickname;
        public long updated_at;

        public String getAvatar_url() {
            return avatar_url;
        }

        public long getCreated_at() {
            return created_at;
        }

        public long getId() {
            return id;
        }

        public String getKind() {
            return kind;
        }

        public String getNickname() {
            return nickname;
        }

        public long getUpdated_at() {
            return updated_at;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * Takes an int although updated_at is a long, which gives the same range limit as the slot
         * setter.
         */
        public void setUpdated_at(int updated_at) {
            this.updated_at = updated_at;
        }
    }

    /**
     * Unwraps both result levels but reads the wrapper without a null check. Calling it while the
     * wrapper is unset throws NullPointerException, and it still returns null when the inner list
     * is absent.
     */
    public List<Result> getResult() {
        return result.getResult();
    }
}
