package com.jaltalor.httpcore;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传用请求体。
 */
public abstract class RequestBody extends okhttp3.RequestBody {

    /**
     * 以 image/png 上传本地文件。
     */
    public static class PngRequestBody extends RequestBody {
        private final File file;

        public PngRequestBody(String path) {
            this.file = new File(path);
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("image/png");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            try (Source source = Okio.source(file)) {
                sink.writeAll(source);
            }
        }
    }
}
