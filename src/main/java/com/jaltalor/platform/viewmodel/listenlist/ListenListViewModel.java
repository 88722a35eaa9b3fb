/*
 * Pages through the items of one listen list, twenty per request, and passes each page to a
 * Navigator with its paging counters. loadFirstPage and loadNextPage both go through loadData,
 * which fetches raw JSON and parses it with ValuesDeserializer for each entry. It then copies
 * current page, total pages and total count into the fields and forwards the non-null item values.
 * setId must be called before loading.
 */
package com.jaltalor.platform.viewmodel.listenlist;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.listenlist.V2ColumnsBrowse;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * desc:听单列表
 */
public class ListenListViewModel {
    public String id;//听单Id
    public int totalCount;
    public int currentPage = 1;//当前页
    public int totalPage = 1;//总页数
    public final SubscriptionEnable subscriptionEnable;
    public Navigator navigator;

    public interface Navigator<T> {
        void onListenListSuccess(List<T> models, int currentPage, int totalPage, int totalCount);
        void onListenListFailure(String message);
    }

    public ListenListViewModel(SubscriptionEnable subscriptionEnable, Navigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    /**
     * Requests the given 1-based page with a page size of 20 and registers the subscription with
     * subscriptionEnable.
     */
    private void loadData(int page){
        final Subscription subscription = HttpClient.Builder.getListenListService()
                .v2ColumnsBrowse(id, page, 20)
                .subscribeOnMainUI(new CommonObserver<String>() {
                    @Override
                    public void onNext(String json) {
                        V2ColumnsBrowse.Json basicModel = parseEntity(json);
                        // The paging fields are only updated here, when a response arrives, so
                        // calling loadNextPage again before then asks for the same page.
                        currentPage = basicModel.getCurrent_page();
                        totalPage = basicModel.getTotal_page();
                        totalCount = basicModel.getTotal_count();

                        List<V2ColumnsBrowse.Values> datas = basicModel.getValues();
                        // Raw list: it holds whatever getValue returns for each entry, so the
                        // Navigator receives the items untyped.
                        List trackList = new ArrayList(datas.size());
                        for (V2ColumnsBrowse.Values values : datas) {
                            Object item = values.getValue();
                            if (item != null){
                                trackList.add(item);
                            }
                        }
                        navigator.onListenListSuccess(trackList,currentPage,totalPage,totalCount);
                    }

                    @Override
                    public void onError(String message) {
                        navigator.onListenListFailure(message);
                    }
                });

        subscriptionEnable.addSubscription(subscription);
    }

    /**
     * A new Gson with the custom adapter is built on each call. Only V2ColumnsBrowse.Values
     * elements go through ValuesDeserializer; the rest of the JSON uses default mapping.
     */
    private V2ColumnsBrowse.Json parseEntity(String json) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(V2ColumnsBrowse.Values.class, new ValuesDeserializer())
                .create();

        return gson.fromJson(json, V2ColumnsBrowse.Json.class);
    }

    public class ValuesDeserializer implements JsonDeserializer<V2ColumnsBrowse.Values> {

        @Override
        public V2ColumnsBrowse.Values deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Every entry must have a kind field; if it is missing, get returns null and
            // getAsString throws. track and paid_track become a Track, and album and paid_album
            // become an Album. Any other kind leaves the returned Values empty.
            String kind = json.getAsJsonObject().get("kind").getAsString();
            V2ColumnsBrowse.Values values = new V2ColumnsBrowse.Values();
            switch (kind){
                case "track":
                case "paid_track":
                    Track track = new Gson().fromJson(json, Track.class);
                    values.setTrack(track);
                    break;
                case "album":
                case "paid_album":
                    Album album = new Gson().fromJson(json, Album.class);
                    values.setAlbum(album);
                    break;
            }

            return values;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 加载首页数据
     */
    public void loadFirstPage(){
        loadData(1);
    }

    /**
     * 加载下一页
     * @return  是否可以加载下一页
     */
    public boolean loadNextPage(){
        // Example: after a response with current page 2 and total pages 3, this loads page 3 and
        // returns true; once current page is 3 it returns false. Before any response both counters
        // are 1, so it returns false.
        if (currentPage < totalPage){
            loadData(currentPage+1);
            return true;
        }
        return false;
    }

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }
}
