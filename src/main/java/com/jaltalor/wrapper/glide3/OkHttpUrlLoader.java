/*
 * Routes Glide's URL loads through a StreamFetcher from the httpcore package instead of Glide's
 * built-in network stack. buildLoadData keys each load by the GlideUrl itself and creates one
 * OkHttpStreamFetcher for it, which performs the request with the URL's headers and hands the
 * stream back to Glide. The Factory is what Glide registers; it creates a new loader each time,
 * and the loader keeps no state.
 */
package com.jaltalor.wrapper.glide3;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.jaltalor.httpcore.wrapper.glide.StreamFetcher;

import java.io.IOException;
import java.io.InputStream;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every URL, so this loader serves all GlideUrl loads it is registered for.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The GlideUrl serves as the cache key; width and height do not affect the fetch.
        return new LoadData<>(model, getResourceFetcher(model, width, height));
    }

    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        return new OkHttpStreamFetcher(model, com.jaltalor.httpcore.wrapper.glide.OkHttpStreamFetcher.createStreamFetcher(new com.jaltalor.httpcore.wrapper.glide.OkHttpStreamFetcher.GlideInputStream() {
            @Override
            public InputStream wrapper(InputStream inputStream, long length) {
                // Wrapping the stream with the content length lets Glide check that the whole body
                // was read.
                return ContentLengthInputStream.obtain(inputStream, length);
            }
        }));
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factories) {
            return new OkHttpUrlLoader();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public static class OkHttpStreamFetcher implements DataFetcher<InputStream> {

        public final GlideUrl url;
        public StreamFetcher streamFetcher;

        public OkHttpStreamFetcher(GlideUrl url, StreamFetcher streamFetcher) {
            this.url = url;
            this.streamFetcher = streamFetcher;
        }

        public String getId() {
            // The same key that buildLoadData uses for the load.
            return url.getCacheKey();
        }

        public InputStream loadData(Priority priority) throws IOException {
            // Blocking call, made on Glide's worker thread; it sends the URL's headers along with
            // the request.
            return streamFetcher.loadData(url.getHeaders(), url.toStringUrl());
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            // Only IOException becomes onLoadFailed; other exceptions are not caught here.
            try {
                callback.onDataReady(loadData(priority));
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide that the data came from the network, and Glide's automatic disk
            // cache strategy uses this to decide what to store.
            return DataSource.REMOTE;
        }

        @Override
        public void cleanup() {
            // Delegated to the StreamFetcher, which Glide reaches here after the data has been
            // used or the load has failed.
            if (null != streamFetcher) {
                streamFetcher.cleanup();
            }
        }

        @Override
        public void cancel() {
            // NOOP
        }
    }

}
