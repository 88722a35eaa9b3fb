package com.jaltalor.platform.sdk.xiaoyaos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.jaltalor.platform.utils.Logger;

import java.util.ArrayList;

/**
 * Voice input for search, on the system's speech recognizer: partial text goes to the listener
 * with endPoint false, the final text with true.
 */
public class EvtariaOSImpl implements EvtariaOS {

    private VoiceListener voiceListener;

    @Override
    public void initSDK(Context context, String appKey, String appSecret, String jaltalorSN, String deviceId) {
        // the system recognizer needs no credentials
        Logger.d("EvtariaOS", "initSDK()", jaltalorSN, deviceId);
    }

    @Override
    public void startOSActivity(Activity context, String[] extra) {
        recognize(context);
    }

    @Override
    public void startOSFloatActivity(Activity context, int eventResultCode, String[] extra) {
        recognize(context);
    }

    @Override
    public void setVoiceListener(VoiceListener listener) {
        voiceListener = listener;
    }

    private void recognize(Activity context) {
        final SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int error) {
                Logger.d("EvtariaOS", "recognize onError()", error);
                recognizer.destroy();
            }

            @Override
            public void onResults(Bundle results) {
                deliver(results, true);
                recognizer.destroy();
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                deliver(partialResults, false);
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizer.startListening(intent);
    }

    private void deliver(Bundle results, boolean endPoint) {
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (voiceListener != null && texts != null && !texts.isEmpty()) {
            voiceListener.onResult(texts.get(0), endPoint);
        }
    }
}
