package com.ximalaya.xiaoya;

import com.ximalaya.xiaoya.observer.ObserverManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Xiaoya cloud voice service (speech recognition and understanding), which the
 * native library reaches over the network. There is no speech engine here: the text a user "says"
 * is handed in with {@link #speak(String)} or {@link #recognize(String)}; it is delivered through
 * ObserverManager the way the native library delivers results (ASR first, as a streaming recognizer
 * does: partial results growing a character at a time, then the final one; then the NLU result,
 * from a worker thread). Understanding is done by the rule table below. "Play" looks the named album
 * up in the media it holds ({@link #addMedia}): found, the answer carries the audio directive as the
 * SDK serialises it (mDirectiveType AudioPlay.Play, mDomain, mIntent, mURL, and mMetadata, the
 * media's JSON: id, albumId, title, artist, art.large); not found, it says so and carries none.
 */
public class CloudVoiceService {

    /**
     * 规则：文本模式、domain、intent、播报模板({0} 为模式的第一组)、指令类型
     */
    private static final String[][] RULES = {
            {"(?:打电话给|给)(.+?)(?:打电话|打个电话)?$", "call", "make_call", "正在为你呼叫{0}", ""},
            {"^(.+?)(?:的)?天气", "weather", "get_weather", "正在为你查询{0}的天气", ""},
            {"导航(?:到|去)(.+)", "navigation", "navigate", "正在为你规划去{0}的路线", ""},
            {"^(?:我想听|播放)(.+)", "xima", "play", "好的，为你播放{0}", "AudioPlay.Play"},
            {"^(下一首)$", "multimedia_command", "next", "", ""},
            {"^(暂停)$", "multimedia_command", "pause", "", ""},
    };

    private static final Deque<String> utterances = new ArrayDeque<>();
    private static final Map<String, String[]> media = new HashMap<>();
    private static boolean listening;
    private static long audioSamples;

    /**
     * 可播放的媒体：按专辑名找到专辑的第一条声音
     */
    public static synchronized void addMedia(String albumTitle, long albumId, long trackId, String trackTitle,
                                             String artist, String coverUrl, String playUrl) {
        media.put(albumTitle, new String[]{String.valueOf(trackId), String.valueOf(albumId), trackTitle, artist, coverUrl, playUrl});
    }

    /**
     * 用户说的下一句话，开始识别时交给识别
     */
    public static synchronized void speak(String text) {
        utterances.add(text);
    }

    static synchronized void startSession() {
        listening = true;
        audioSamples = 0;
        String next = utterances.poll();
        if (next != null) {
            recognize(next);
        }
    }

    static synchronized void stopSession() {
        listening = false;
    }

    static synchronized void receiveAudio(int samples) {
        if (listening) {
            audioSamples += samples;
        }
    }

    /**
     * 云端识别出 text：边听边送逐字增长的中间结果(isEnd false)，再送最终识别结果，最后送语义理解结果
     */
    public static void recognize(final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 1; i <= text.codePointCount(0, text.length()); i++) {
                    deliverAsr(text.substring(0, text.offsetByCodePoints(0, i)), false);
                }
                deliverAsr(text, true);
                ObserverManager.onNluResultReceive(understand(text));
            }
        }, "CloudVoiceService").start();
    }

    private static void deliverAsr(String text, boolean isEnd) {
        try {
            JSONObject asr = new JSONObject();
            asr.put("asr", text);
            asr.put("isEnd", isEnd);
            ObserverManager.onASRResultReceive(asr.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 按规则表理解文本；没有规则命中时为闲聊，无播报
     */
    public static String understand(String text) {
        String[] rule = match(text);
        try {
            JSONObject nlu = new JSONObject();
            nlu.put("asr", text);
            nlu.put("domain", rule[0]);
            nlu.put("intent", rule[1]);
            nlu.put("ttsText", rule[2]);
            nlu.put("directiveType", rule[3]);
            nlu.put("slot", rule[4]);
            if ("AudioPlay.Play".equals(rule[3])) {
                String[] found;
                synchronized (CloudVoiceService.class) {
                    found = media.get(rule[4]);
                }
                if (found == null) {
                    nlu.put("ttsText", "没有找到" + rule[4]);
                    nlu.put("directiveType", "");
                } else {
                    JSONObject metadata = new JSONObject();
                    metadata.put("id", found[0]);
                    metadata.put("albumId", found[1]);
                    metadata.put("title", found[2]);
                    metadata.put("artist", found[3]);
                    metadata.put("art", new JSONObject().put("large", found[4]));
                    nlu.put("mDirectiveType", rule[3]);
                    nlu.put("mDomain", rule[0]);
                    nlu.put("mIntent", rule[1]);
                    nlu.put("mURL", found[5]);
                    nlu.put("mMetadata", metadata.toString());
                }
            }
            return nlu.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 返回 domain、intent、播报、指令类型、槽位
     */
    public static String[] match(String text) {
        String input = text == null ? "" : text.trim();
        for (String[] rule : RULES) {
            Matcher m = Pattern.compile(rule[0]).matcher(input);
            if (m.find()) {
                String slot = m.group(1).trim();
                return new String[]{rule[1], rule[2], rule[3].replace("{0}", slot), rule[4], slot};
            }
        }
        return new String[]{"special_other", "chat", "", "", ""};
    }
}
