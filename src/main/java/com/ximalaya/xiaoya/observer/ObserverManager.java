/*
 * Central event hub: one shared instance keeps a thread-safe list of observers for each kind of
 * event. Static dispatch methods copy the matching list and call each observer inside a task given
 * to BackgroundTaskRunner.runInBackground. Observers register through the instance's add and
 * remove methods. Producers call the static methods, and those always reach the lists through
 * getInstance(). onNluResultReceive blocks its caller on a latch for up to two seconds and returns
 * whether any ASR result observer asked to intercept; every other dispatcher returns nothing or a
 * fixed value without waiting. The last network status passed in is kept for getNetworkStatus.
 */
package com.ximalaya.xiaoya.observer;

import com.google.android.exoplayer2.util.Log;
import com.ximalaya.evtaria.observer.VolumeChangedObserver;
import com.ximalaya.xiaoya.util.BackgroundTaskRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ObserverManager {
    /**
     * Written only by getInstance, where the volatile modifier lets the unlocked null check see a
     * fully built object.
     */
    public static volatile ObserverManager mInstance;

    /**
     * There is one list per observer kind, each a CopyOnWriteArrayList created in the constructor.
     * The fields are final, so the list objects never change. They are also public, so code
     * outside this class can add or remove entries directly without the helper methods.
     */
    public final List<WakeupObserver> mOnWakeupObservers;
    public final List<ASRResultObserver> mASRResultObservers;
    public final List<UXStateObserver> stateObservers;
    public final List<BluetoothObserver> mBluetoothObservers;
    public final List<PlayBackStateObserver> mPlayBackStateObservers;
    public final List<PushObserver> mPushObservers;
    public final List<AlertStateObserver> mAlertStateObservers;
    public final List<NetworkStatusObserver> mNetworkStatusObservers;
    public final List<AsrStatusObserver> mAsrStatusObservers;
    public final List<ExpectSpeechObserver> mExpectSpeechObservers;
    public final List<AuthStateObserver> mAuthStateObservers;
    public final List<RemoteMessageObserver> mRemoteMessageObservers;
    public final List<TTSServiceStateObserver> mTTSServiceStateObservers;
    public final List<VolumeChangedObserver> mVolumeChangedObservers;
    public final List<UXThinkingTimeoutObserver> mUXThinkingTimeoutObservers;
    public final List<MicrophoneToggledObserver> mMicrophoneToggledObservers;
    public final List<AudioProcessorObserver> mAudioProcessorObservers;
    public final List<VadResultObserver> mVadResultObservers;
    public final List<ASRDataObserver> mASRDataObservers;

    /**
     * Holds the last status passed to onNetworkStatusChanged, written inside that method's
     * background task. It is 4 until such a task has run.
     */
    public int mNetworkStatus = 4;

    /**
     * Reset to false under the class lock at the start of each onNluResultReceive call. Each
     * observer's intercept answer from that call's loop is then ORed into it.
     */
    public static boolean sIsInterceptNlu;
    /**
     * Starts as a latch of count 1 that nothing in this class counts down. Each onNluResultReceive
     * call replaces it with its own latch, which is released when that call's observer loop ends.
     */
    public static CountDownLatch sNluLatch = new CountDownLatch(1);

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each creating an instance.
     */
    public static ObserverManager getInstance() {
        if (mInstance == null) {
            synchronized (ObserverManager.class) {
                if (mInstance == null) {
                    mInstance = new ObserverManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The constructor is public, so more instances can be built. However, every static dispatcher
     * reads only the getInstance() object, so observers registered on any other instance receive
     * no events.
     */
    public ObserverManager() {
        mOnWakeupObservers = new CopyOnWriteArrayList<>();
        mASRResultObservers = new CopyOnWriteArrayList<>();
        stateObservers = new CopyOnWriteArrayList<>();
        mBluetoothObservers = new CopyOnWriteArrayList<>();
        mPlayBackStateObservers = new CopyOnWriteArrayList<>();
        mPushObservers = new CopyOnWriteArrayList<>();
        mAlertStateObservers = new CopyOnWriteArrayList<>();
        mNetworkStatusObservers = new CopyOnWriteArrayList<>();
        mAsrStatusObservers = new CopyOnWriteArrayList<>();
        mExpectSpeechObservers = new CopyOnWriteArrayList<>();
        mAuthStateObservers = new CopyOnWriteArrayList<>();
        mRemoteMessageObservers = new CopyOnWriteArrayList<>();
        mTTSServiceStateObservers = new CopyOnWriteArrayList<>();
        mVolumeChangedObservers = new CopyOnWriteArrayList<>();
        mUXThinkingTimeoutObservers = new CopyOnWriteArrayList<>();
        mMicrophoneToggledObservers = new CopyOnWriteArrayList<>();
        mAudioProcessorObservers = new CopyOnWriteArrayList<>();
        mVadResultObservers = new CopyOnWriteArrayList<>();
        mASRDataObservers = new CopyOnWriteArrayList<>();
    }

    /**
     * CopyOnWriteArrayList accepts duplicates and null. Adding the same observer twice makes it
     * run twice per event, and a null entry is skipped by the dispatch loop.
     */
    public void addASRDataObserver(ASRDataObserver observer) {
        mASRDataObservers.add(observer);
    }

    /**
     * Removes only the first entry equal to the argument, so an observer added twice stays
     * registered once. Removing one that is absent changes nothing.
     */
    public void removeASRDatatObserver(ASRDataObserver observer) {
        mASRDataObservers.remove(observer);
    }

    public void addVADResultObserver(VadResultObserver observer) {
        mVadResultObservers.add(observer);
    }

    public void removeVADResultObserver(VadResultObserver observer) {
        mVadResultObservers.remove(observer);
    }

    public void addAudioProcessorObserver(AudioProcessorObserver observer) {
        mAudioProcessorObservers.add(observer);
    }

    public void removeAudioProcessorObserver(AudioProcessorObserver observer) {
        mAudioProcessorObservers.remove(observer);
    }

    public void addExpectSpeechObserver(ExpectSpeechObserver observer) {
        mExpectSpeechObservers.add(observer);
    }

    public void removeExpectSpeechObserver(ExpectSpeechObserver observer) {
        mExpectSpeechObservers.remove(observer);
    }

    public void addAsrStatusObserver(AsrStatusObserver observer) {
        mAsrStatusObservers.add(observer);
    }

    public void removeAsrStatusObserver(AsrStatusObserver observer) {
        mAsrStatusObservers.remove(observer);
    }

    public void addNetworkStatusObserver(NetworkStatusObserver observer) {
        mNetworkStatusObservers.add(observer);
    }

    public void removeNetworkStatusObserver(NetworkStatusObserver observer) {
        mNetworkStatusObservers.remove(observer);
    }

    public void addUXThinkingTimeoutObserver(UXThinkingTimeoutObserver observer) {
        mUXThinkingTimeoutObservers.add(observer);
    }

    public void removeUXThinkingTimeoutObserver(UXThinkingTimeoutObserver observer) {
        mUXThinkingTimeoutObservers.remove(observer);
    }

    /**
     * Every static dispatcher below has this shape: the caller builds a Runnable, hands it to
     * BackgroundTaskRunner.runInBackground, and the observers are called inside it in registration
     * order. If one observer throws, that Runnable ends, and the observers after it in the list
     * miss that event.
     */
    public static void onStateChanged(final int newState) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // This is a snapshot of the registered list, so an observer added or removed while
                // the task runs takes effect from the next event. Every dispatcher below reads its
                // list the same way.
                List<AudioProcessorObserver> copy = new ArrayList<>(getInstance().mAudioProcessorObservers);
                for (int i = 0; i < copy.size(); i ++) {
                    // The check is needed because the list can hold null after an add call with
                    // null. Every dispatch loop in this class repeats it.
                    if (copy.get(i) != null) {
                        copy.get(i).onStateChanged(newState);
                    }
                }
            }
        });
    }

    public static void onWakeupDetected() {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<WakeupObserver> copy = new ArrayList<>(getInstance().mOnWakeupObservers);
                for (int i = 0; i < copy.size(); i++) {
                    if (copy.get(i) != null) {
                        copy.get(i).onWakeUpDetected();
                    }
                }
            }
        });
    }

    /**
     * mASRResultObservers also receives NLU results through onNluResultReceive, so one registered
     * ASRResultObserver hears both recognition text and NLU content.
     */
    public static void onASRResultReceive(final String content) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<ASRResultObserver> copy = new ArrayList<>(getInstance().mASRResultObservers);
                for (int i = 0; i < copy.size(); i++) {
                    if (copy.get(i) != null) {
                        copy.get(i).onASRResultReceive(content);
                    }
                }
            }
        });
    }

    /**
     * The new status is both stored and broadcast, so later getNetworkStatus calls see it.
     */
    public static void onNetworkStatusChanged(final int newNetworkStatus) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Stored before the loop, so an observer that calls getNetworkStatus from its
                // callback already gets newNetworkStatus rather than the previous value.
                getInstance().mNetworkStatus = newNetworkStatus;
                final List<NetworkStatusObserver> copy = new ArrayList<>(getInstance().mNetworkStatusObservers);
                for(int i = 0; i < copy.size(); i++) {
                    if(copy.get(i) != null) {
                        copy.get(i).onNetworkStatusChanged(newNetworkStatus);
                    }
                }
            }
        });
    }

    /**
     * The same allState array reference goes to every observer in turn. A change one observer
     * makes to its elements is seen by the observers called after it.
     */
    public static void onAlertStateChanged(final String alertToken, final int state, final String[] allState) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<AlertStateObserver> copy = new ArrayList<>(getInstance().mAlertStateObservers);
                for(int i = 0; i < copy.size(); i++) {
                    if(copy.get(i) != null) {
                        copy.get(i).onAlertStateChanged(alertToken, state, allState);
                    }
                }
            }
        });
    }

    public static void onAuthStateChanged(final int state) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<AuthStateObserver> copy = new ArrayList<>(getInstance().mAuthStateObservers);
                for(int i = 0; i < copy.size(); i++) {
                    if(copy.get(i) != null) {
                        copy.get(i).onAuthStateChanged(state);
                    }
                }
            }
        });
    }

    /**
     * state and reason pass through unchanged. A null reason reaches observers as null.
     */
    public static void onASRServiceStatusChanged(final int state, final String reason) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<AsrStatusObserver> copy = new ArrayList<>(getInstance().mAsrStatusObservers);
                for (int i = 0; i < copy.size(); i++) {
                    if (copy.get(i) != null) {
                        copy.get(i).onASRServiceStatusChanged(state, reason);
                    }
                }
            }
        });
    }

    /**
     * The three voice-detection dispatchers share mVadResultObservers and differ only in which
     * VadResultObserver method they call.
     */
    public static void onVoiceDetectStart() {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<VadResultObserver> copy = new ArrayList<>(getInstance().mVadResultObservers);
                for (int i = 0; i < copy.size(); i++) {
                    if (copy.get(i) != null) {
                        copy.get(i).onVoiceDetectStart();
                    }
                }
            }
        });
    }

    public static void onVoiceDetectEnd() {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<VadResultObserver> copy = new ArrayList<>(getInstance().mVadResultObservers);
                for (int i = 0; i < copy.size(); i++) {
                    if (copy.get(i) != null) {
                        copy.get(i).onVoiceDetectEnd();
                    }
                }
            }
        });
    }

    public static void onVoiceLongSlienceEnd() {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<VadResultObserver> copy = new ArrayList<>(getInstance().mVadResultObservers);
                for (int i = 0; i < copy.size(); i++) {
                    if (copy.get(i) != null) {
                        copy.get(i).onVoiceLongSlienceEnd();
                    }
                }
            }
        });
    }

    /**
     * data and dataLength are passed as given, with one array reference shared by all observers.
     * dataLength, not data.length, tells them how many bytes to read. The Runnable holds the array
     * itself, so any later write by the caller to that array is seen by observers that have not
     * yet run.
     */
    public static void onASRDataReceive(final byte[] data, final int dataLength) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<ASRDataObserver> copy = new ArrayList<>(getInstance().mASRDataObservers);
                for (int i = 0; i < copy.size(); i++){
                    if (copy.get(i) != null) {
                        copy.get(i).onASRDataReceive(data, dataLength);
                    }
                }
            }
        });
    }

    /**
     * The event carries no data; observers get onExpectSpeech with no arguments.
     */
    public static void onExpectSpeechChanged() {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<ExpectSpeechObserver> copy = new ArrayList<>(getInstance().mExpectSpeechObservers);
                for (int i = 0; i < copy.size(); i++) {
                    if (copy.get(i) != null) {
                        copy.get(i).onExpectSpeech();
                    }
                }
            }
        });
    }

    /**
     * Uses stateObservers, the list filled by addUXStateObserver.
     */
    public static void onUXStateChanged(final int state) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<UXStateObserver> copy = new ArrayList<>(getInstance().stateObservers);
                for(int i = 0; i < copy.size(); i++) {
                    if(copy.get(i) != null) {
                        copy.get(i).onUXStateChanged(state);
                    }
                }
            }
        });
    }

    /**
     * Opening, playing, closing, next, pause, previous and set volume all share
     * mBluetoothObservers and each call a different BluetoothObserver method.
     */
    public static boolean onBluetoothOpen() {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<BluetoothObserver> copy = new ArrayList<>(getInstance().mBluetoothObservers);
                for(int i = 0; i < copy.size(); i++) {
                    if(copy.get(i) != null) {
                        copy.get(i).onOpen();
                    }
                }
            }
        });
        // The result is a fixed true that does not depend on any observer. The other Bluetooth
        // dispatchers return true the same way.
        return true;
    }

    public static boolean onBluetoothPlay() {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<BluetoothObserver> copy = new ArrayList<>(getInstance().mBluetoothObservers);
                for(int i = 0; i < copy.size();i++) {
                    if(copy.get(i) != null) {
                        copy.get(i).onPlay();
                    }
                }
            }
        });
        return true;
    }

    public static boolean onBluetoothClose() {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<BluetoothObserver> copy = new ArrayList<>(getInstance().mBluetoothObservers);
                for(int i = 0; i < copy.size(); i++) {
                    if(copy.get(i) != null) {
                        copy.get(i).onClose();
                    }
                }
            }
        });
        return true;
    }

    public static boolean onBluetoothNext() {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<BluetoothObserver> copy = new ArrayList<>(getInstance().mBluetoothObservers);
                for(int i = 0; i < copy.size(); i++) {
                    if(copy.get(i) != null) {
                        copy.get(i).onNext();
                    }
                }
            }
        });
        return true;
    }

    public static boolean onBluetoothPause() {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<BluetoothObserver> copy = new ArrayList<>(getInstance().mBluetoothObservers);
                for(int i = 0; i < copy.size(); i++) {
                    if(copy.get(i) != null) {
                        copy.get(i).onPause();
                    }
                }
            }
        });
        return true;
    }

    public static boolean onBluetoothPrevious() {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<BluetoothObserver> copy = new ArrayList<>(getInstance().mBluetoothObservers);
                for(int i = 0; i < copy.size(); i++) {
                    if(copy.get(i) != null) {
                        copy.get(i).onPrevious();
                    }
                }
            }
        });
        return true;
    }

    /**
     * volume is forwarded with no range check, so observers receive whatever int the caller
     * passed.
     */
    public static boolean onBluetoothSetVolume(final int volume) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<BluetoothObserver> copy = new ArrayList<>(getInstance().mBluetoothObservers);
                for(int i = 0; i < copy.size(); i++) {
                    if(copy.get(i) != null) {
                        copy.get(i).onSetVolume(volume);
                    }
                }
            }
        });
        return true;
    }

    /**
     * token is passed as the second argument, which PlayBackStateObserver declares as errInfo.
     * state is expected to be one of the PlayBackStateObserver.State codes.
     */
    public static void onPlayBackStateChanged(final int state, final String token) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<PlayBackStateObserver> copy = new ArrayList<>(getInstance().mPlayBackStateObservers);
                for(int i = 0; i < copy.size(); i++) {
                    if(copy.get(i) != null) {
                        copy.get(i).onPlayBackStateChanged(state, token);
                    }
                }
            }
        });
    }

    public static void onPushReceived(final String namespace, final String pushContent) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<PushObserver> copy = new ArrayList<>(getInstance().mPushObservers);
                for (int i = 0; i < copy.size(); i++) {
                    if (copy.get(i) != null) {
                        copy.get(i).onPushReceived(namespace, pushContent);
                    }
                }
            }
        });
    }

    /**
     * namespace reaches observers as the parameter RemoteMessageObserver calls remoteId.
     */
    public static void onRemoteMessageRecieved(final String namespace, final String message) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<RemoteMessageObserver> copy = new ArrayList<>(getInstance().mRemoteMessageObservers);
                for (int i = 0; i < copy.size(); i++) {
                    if (copy.get(i) != null) {
                        copy.get(i).onRemoteMessageRecieved(namespace, message);
                    }
                }
            }
        });
    }

    public static void onTTSServiceStateChanged(final int state){
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<TTSServiceStateObserver> copy = new ArrayList<>(getInstance().mTTSServiceStateObservers);
                for (int i = 0; i < copy.size(); i++){
                    if (copy.get(i) != null) {
                        copy.get(i).onTTSServiceStateChanged(state);
                    }
                }
            }
        });
    }

    /**
     * Four volume dispatchers read mVolumeChangedObservers, filled by addVolumeObserver. Each
     * forwards its arguments to the observer method of the same name.
     */
    public static int volumeChange(final int volumeType, final int volumeCurrent, final int volumeMax) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<VolumeChangedObserver> copy = new ArrayList<>(getInstance().mVolumeChangedObservers);
                for(int i = 0 ; i < copy.size(); i++){
                    if (copy.get(i) != null) {
                        copy.get(i).volumeChange(volumeType, volumeCurrent, volumeMax);
                    }
                }
            }
        });
        // A fixed 0 that does not reflect any observer's handling. volumeAdjust returns 0 the same
        // way.
        return 0;
    }

    public static int volumeAdjust(final int volumeType, final int volumeLevel) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<VolumeChangedObserver> copy = new ArrayList<>(getInstance().mVolumeChangedObservers);
                for(int i = 0 ; i < copy.size(); i++){
                    if (copy.get(i) != null) {
                        copy.get(i).volumeAdjust(volumeType, volumeLevel);
                    }
                }
            }
        });
        return 0;
    }

    public static boolean volumeMute(final int volumeType, final boolean mute){
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<VolumeChangedObserver> copy = new ArrayList<>(getInstance().mVolumeChangedObservers);
                for(int i = 0 ; i < copy.size(); i++){
                    if (copy.get(i) != null) {
                        copy.get(i).volumeMute(volumeType, mute);
                    }
                }
            }
        });

        // A fixed true that does not depend on the observers.
        return true;
    }

    /**
     * There is no return value, so any answer to the query must reach the requester through the
     * observers themselves.
     */
    public static void volumeQuery(){
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<VolumeChangedObserver> copy = new ArrayList<>(getInstance().mVolumeChangedObservers);
                for(int i = 0 ; i < copy.size(); i++){
                    if (copy.get(i) != null) {
                        copy.get(i).volumeQuery();
                    }
                }
            }
        });
    }

    /**
     * id passes unchanged to every UXThinkingTimeoutObserver.
     */
    public static void onUXThinkingTimeout(final int id) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<UXThinkingTimeoutObserver> copy = new ArrayList<>(getInstance().mUXThinkingTimeoutObservers);
                for(int i = 0 ; i < copy.size(); i++){
                    if (copy.get(i) != null) {
                        copy.get(i).onUXThinkingTimeout(id);
                    }
                }
            }
        });
    }

    /**
     * The flag is named disable, so true is passed through to onMicrophoneToggled as the disable
     * value.
     */
    public static void onMicrophoneToggled(final boolean disable) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<MicrophoneToggledObserver> copy = new ArrayList<>(getInstance().mMicrophoneToggledObservers);
                for(int i = 0 ; i < copy.size(); i++){
                    if (copy.get(i) != null) {
                        copy.get(i).onMicrophoneToggled(disable);
                    }
                }
            }
        });
    }

    /**
     * This is the only dispatcher that waits for its observers. It returns true when at least one
     * non-null ASRResultObserver's onNluResultReceiveOrIntercept returned true in this call's
     * loop. It returns false when none did, or when the wait ended before any true answer was
     * recorded.
     */
    public static boolean onNluResultReceive(final String content) {
        // Each call waits on its own latch and collects its own answer; the static fields mirror
        // the latest call.
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous Runnable write a result back. Captured locals
        // must be effectively final, but the array's contents may change.
        final boolean[] intercept = new boolean[1];
        // The same class lock guards this reset, the ORs inside the loop and the final read, so
        // these writes and that read never interleave.
        synchronized (ObserverManager.class){
            sIsInterceptNlu = false;
            sNluLatch = latch;
        }
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<ASRResultObserver> copy = new ArrayList<>(getInstance().mASRResultObservers);
                    for (int i = 0; i < copy.size(); i++) {
                        if (copy.get(i) != null) {
                           // For each observer, the plain notification is called first, and then
                           // the observer is asked whether to intercept. Both calls happen for
                           // every non-null observer, even after an earlier one has already said
                           // to intercept.
                           copy.get(i).onNluResultReceive(content);
                            boolean isIntercept = copy.get(i).onNluResultReceiveOrIntercept(content);
                            synchronized (ObserverManager.class){
                                // The OR keeps a true once set. With three observers answering
                                // false, true, false, the flag goes false, true, true, and the
                                // call returns true.
                                intercept[0] |= isIntercept;
                                sIsInterceptNlu |= isIntercept;
                            }
                        }
                    }
                    Log.d("onNluResultReceive", "主线程 sIsInterceptNlu = " + sIsInterceptNlu);
                } finally {
                    // Releases the waiting caller, also when an observer throws. With an empty
                    // list this happens straight away and the result stays false.
                    latch.countDown();
                }
                Log.d("onNluResultReceive", "主线程 完成");
            }
        });
        try {
            Log.d("onNluResultReceive", "子线程 等待中 sIsInterceptNlu = " + sIsInterceptNlu);
            // Waits up to 2000 milliseconds. If the wait ends early, by interruption or timeout, the
            // flag is returned as it stands, which may not yet include every observer's answer.
            latch.await(2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d("onNluResultReceive", "子线程 完成 sIsInterceptNlu = " + sIsInterceptNlu);
        // Reading under the lock that guards the writes makes every answer recorded before this
        // point visible here, including when the await timed out.
        synchronized (ObserverManager.class){
            return intercept[0];
        }
    }


    /**
     * Observers added here get onWakeUpDetected from the onWakeupDetected dispatcher.
     */
    public void addOnWakeupObserver(WakeupObserver observer) {
        mOnWakeupObservers.add(observer);
    }

    public void removeOnWakeupObserver(WakeupObserver observer) {
        mOnWakeupObservers.remove(observer);
    }

    /**
     * Observers added here are also asked by onNluResultReceive whether to intercept NLU content,
     * so their answer can change that method's return value.
     */
    public void addASRResultObserver(ASRResultObserver observer) {
        mASRResultObservers.add(observer);
    }

    public void removeASRResultObserver(ASRResultObserver observer) {
        mASRResultObservers.remove(observer);
    }

    public void addUXStateObserver(UXStateObserver observer) {
        stateObservers.add(observer);
    }

    public void removeUXStateObserver(UXStateObserver observer) {
        stateObservers.remove(observer);
    }

    public void addBluetoothObserver(BluetoothObserver observer) {
        mBluetoothObservers.add(observer);
    }

    public void removeBluetoothObserver(BluetoothObserver observer) {
        mBluetoothObservers.remove(observer);
    }

    public void addTTSServiceStateObserver(TTSServiceStateObserver observer){
        mTTSServiceStateObservers.add(observer);
    }

    public void removeTTSServiceStateObserver(TTSServiceStateObserver observer) {
        mTTSServiceStateObservers.remove(observer);
    }

    public void addPlayBackStateObserver(PlayBackStateObserver observer) {
        mPlayBackStateObservers.add(observer);
    }

    public void removePlayBackStateObserver(PlayBackStateObserver observer) {
        mPlayBackStateObservers.remove(observer);
    }

    public void addPushObserver(PushObserver observer) {
        mPushObservers.add(observer);
    }

    public void removePushObserver(PushObserver observer) {
        mPushObservers.remove(observer);
    }


    public void addAlertStateObserver(AlertStateObserver observer) {
        mAlertStateObservers.add(observer);
    }

    public void removeAlertStateObserver(AlertStateObserver observer) {
        mAlertStateObservers.remove(observer);
    }

    public void addRemoteMessageObserver(RemoteMessageObserver observer) {
        mRemoteMessageObservers.add(observer);
    }

    public void removeRemoteMessageObserver(RemoteMessageObserver observer) {
        mRemoteMessageObservers.remove(observer);
    }

    /**
     * Feeds the volumeChange, volumeAdjust, volumeMute and volumeQuery dispatchers.
     */
    public void addVolumeObserver(VolumeChangedObserver observer) {
        mVolumeChangedObservers.add(observer);
    }

    public void removeVolumeObserver(VolumeChangedObserver observer) {
        mVolumeChangedObservers.remove(observer);
    }

    public void addMicrophoneToggledObserver(MicrophoneToggledObserver observer) {
        mMicrophoneToggledObservers.add(observer);
    }

    public void removeMicrophoneToggledObserver(MicrophoneToggledObserver observer) {
        mMicrophoneToggledObservers.remove(observer);
    }

    public void addAuthStateObserver(AuthStateObserver observer) {
        mAuthStateObservers.add(observer);
    }

    public void removeAuthStateObserver(AuthStateObserver observer) {
        mAuthStateObservers.remove(observer);
    }

    /**
     * Returns the status stored by the most recent onNetworkStatusChanged task that has run, or 4
     * if none has run yet.
     */
    public int getNetworkStatus() {
        return mNetworkStatus;
    }
}
