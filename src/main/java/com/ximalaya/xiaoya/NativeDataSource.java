package com.ximalaya.xiaoya;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * 读取 C++ 层音频流（I 流）的数据源
 */
public class NativeDataSource implements DataSource {

    public long streamPtr;
    public Uri uri;

    public NativeDataSource(long streamPtr) {
        this.streamPtr = streamPtr;
        uri = new Uri.Builder().build();
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {

    }

    @Override
    public long open(DataSpec dataSpec) {
        // 每次打开都从流头开始读，循环播放时重新读一遍
        NativeFuncManager.seekCIStreamToHead(streamPtr);
        return dataSpec.length;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {

    }

    @Override
    public int read(byte[] bytes, int offset, int readLength) {
        byte[] buff = new byte[readLength];
        int readed = NativeFuncManager.readCIStream(streamPtr, buff);
        if (readed < 0) {
            return -1;
        }
        System.arraycopy(buff, 0, bytes, offset, readed);
        return readed;
    }
}
