/*
 * Feeds ExoPlayer from a native attachment reader: each read pulls bytes through
 * NativeFuncManager.readByAttachmentReader into the caller's array, while open, close and getUri
 * do no I/O.
 */
package com.ximalaya.xiaoya;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.List;
import java.util.Map;

public class AttachmentReaderDataSource implements DataSource {

    /**
     * Native reader handle, passed unchanged to every readByAttachmentReader call.
     */
    public long attachmentReaderPtr;
    public Uri uri;

    public AttachmentReaderDataSource(long attachmentReaderPtr) {
        this.attachmentReaderPtr = attachmentReaderPtr;
        uri = new Uri.Builder().build();
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {

    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return DataSource.super.getResponseHeaders();
    }

    @Override
    public long open(DataSpec dataSpec) {

        String message = "\n\n\nopen: mNativePrinter" + attachmentReaderPtr +
                ", dataSpec.position=" + dataSpec.position + ", dataSpec.length=" + dataSpec.length;

        // The requested length is reported back as the stream length, so an unset length in the
        // spec stays unset.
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
        // Reads into a scratch array of readLength bytes, then copies the returned count into
        // bytes at offset: with offset 100 and 1024 bytes read, bytes[100..1123] are filled. A
        // negative count becomes -1, which ExoPlayer treats as end of input.
        byte[] buffer = new byte[readLength];
        int readed = NativeFuncManager.readByAttachmentReader(attachmentReaderPtr, buffer);

        String message = "read: offset" + offset +
                ", readLength=" + readLength + ", readed=" + readed;

        if (readed < 0) {
            return -1;
        }

        System.arraycopy(buffer, 0, bytes, offset, readed);

        return readed;
    }
}
