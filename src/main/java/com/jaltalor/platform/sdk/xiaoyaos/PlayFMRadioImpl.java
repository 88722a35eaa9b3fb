/*
 * Plays a radio station's schedule for today. It requests today's programs from the live service
 * and turns each into a Playable with the nested TrackToPlayableConverter. It then sets them as a
 * live playlist keyed by the station id and starts at the program matching trackId. A successful
 * response with programs calls onSuccess once; anything else calls onFailure.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import android.content.Context;
import android.text.TextUtils;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.live.Schedules;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.DeviceIdUtil;
import com.jaltalor.platform.xiaoyaos.EvtariaOSHolder;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.Calendar;

public class PlayFMRadioImpl {
    public static void playFMRadioById(final long id, final long trackId, String albumTitle, final Context context, SubscriptionEnable subscriptionEnable, final EvtariaOSHolder.StateCallback callback) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the service gets 0 to 6; on a
        // Wednesday 4 becomes 3.
        subscriptionEnable.addSubscription(HttpClient.Builder.getLiveService()
                .schedules(id, Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1, DeviceIdUtil.id(context))
                .subscribeOnMainUI(new CommonObserver<Schedules>() {
                    @Override
                    public void onNext(Schedules schedules) {
                        // A response without success or without programs takes the same path as a
                        // network error, so the callback gets exactly one onFailure.
                        if (schedules.hasSuccess() && schedules.getResult() != null && !schedules.getResult().isEmpty()) {
                            FxPlayerManager playerManager = FxPlayerManager.getInstance(context);
                            // A new converter is made for each response, so order numbers start at
                            // 0 for every schedule.
                            ArrayList<Playable> playlist = ConverterManager.parseToList(new TrackToPlayableConverter(albumTitle), schedules.getResult());
                            playerManager.setPlaylist(playlist, new PlayerExtra(null, String.valueOf(id), PlayerExtra.TYPE_LIVE));
                            playerManager.skipTo(findPositionByTrackId(playlist, trackId));
                            PlayAlbumImpl.openMusicPlayer(context);
                            callback.onSuccess();
                            return;
                        }
                        onError(schedules.getMsg());
                    }

                    @Override
                    public void onError(String errMsg) {
                        callback.onFailure();
                    }

                    // The first entry whose id is trackId; 0 when none is, so playback still
                    // starts.
                    private int findPositionByTrackId(ArrayList<Playable> playlist, long trackId) {
                        for (int i = 0; i < playlist.size(); i++) {
                            // Playable ids are strings, so trackId is compared as text: 42 matches
                            // "42". Which id an entry carries depends on the converter's live or
                            // listen-back branch.
                            if (String.valueOf(trackId).equals(playlist.get(i).getId())) {
                                return i;
                            }
                        }
                        return 0;
                    }
                }));
    }

    /**
     * orderIndex counts conversions, so one instance numbers its entries 0, 1, 2 in the order they
     * are converted.
     */
    public static class TrackToPlayableConverter implements Converter<Schedules.Result, Playable> {
        public String albumTitle;
        public int orderIndex = 0;

        public TrackToPlayableConverter(String albumTitle) {
            this.albumTitle = albumTitle;
        }

        @Override
        public Playable convert(Schedules.Result data) {
            // The related program is read in both branches, so each result must carry one.
            Schedules.Related_program relatedProgram = data.getRelatedProgram();
            Playable t = new Playable();
            // With no listen-back URL the entry is live and takes the program's id and rate64 AAC
            // URL; otherwise it takes the schedule entry's own id and its listen-back URL.
            if (TextUtils.isEmpty(data.getListenBackUrl())) {
                t.setId(String.valueOf(relatedProgram.getId()));
                t.setUrl(relatedProgram.getRate64_aac_url());//如果是直播获取播放链接走这个
            } else {
                t.setId(String.valueOf(data.getId()));
                t.setUrl(data.getListenBackUrl());//如果是回听获取播放链接走这个
            }

            t.setTitle(relatedProgram.getProgram_name());
            String startTime = data.getStartTime();
            String endTime = data.getEndTime();
            t.setDuration(calcDuration(startTime, endTime));//如果是回听获取时长走这个
            t.setSize(0);//如果是回听获取大小走这个
            t.setArtist(relatedProgram.getArtist());
            t.setImgUrl(relatedProgram.getBackPicUrl());
            t.setPlayCount(0);
            t.setOrderNum(orderIndex++);
            t.setAlbumId(String.valueOf(data.getRadioId()));
            t.setAlbumTitle(albumTitle);
            return t;
        }

        private int calcDuration(String startTime, String endTime) {

            // Difference of the two parsed times: "08:00" to "09:30" gives 570 - 480 = 90. An end
            // before the start, such as "23:00" to "00:30", gives a negative value, and an
            // unparsable time counts as 0.
            return parseSecond(endTime) - parseSecond(startTime);
        }

        private int parseSecond(String time) {
            if (TextUtils.isEmpty(time)) {
                return 0;
            }
            String[] hourTimes = time.split(":");
            // Only a two-part time is read, so "08:00:00" yields 0.
            if (hourTimes.length != 2) {
                return 0;
            }
            // Returns the first part times 60 plus the second part; a non-numeric part makes
            // Integer.valueOf throw.
            return Integer.valueOf(hourTimes[0]) * 60 + Integer.valueOf(hourTimes[1]);
        }
    }
}
