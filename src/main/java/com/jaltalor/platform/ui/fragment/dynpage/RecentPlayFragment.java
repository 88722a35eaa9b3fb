/*
 * Shows the user's play history as one list, grouped under "today", "yesterday" and "earlier"
 * headers, and lets the user clear it or resume playback from an entry. onActivityCreated builds a
 * RecentPlayViewModel with this fragment as its navigator and requests the first page; results
 * come back through showRecentPlayList or showLoadFailedView. Tapping an album entry either opens
 * its detail page (push SDK mode or main-page mode) or fetches the tracks around the last played
 * one and hands them to FxPlayerManager before opening the player. Clearing sends every history
 * entry held by the adapter to the view model and empties the list only on success.
 */
package com.jaltalor.platform.ui.fragment.dynpage;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.player.StatisticsUploadHelper;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFragmentRecentPlayBinding;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.res.pay.LastPlayTracks;
import com.jaltalor.platform.http.bean.net.user.PlayHistoryDetail;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.sdk.impl.MainUIManager;
import com.jaltalor.platform.trace.PageMataId;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.ui.activity.MusicPlayerActivity;
import com.jaltalor.platform.ui.adapter.RecentPlayAdapter;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;
import com.jaltalor.platform.ui.base.adapter.view.DividerItemDecoration;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.dialog.CommonConfirmDialog;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.PerfectClickListener;
import com.jaltalor.platform.utils.Tips;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.utils.pageloader.PayAlbumPlaylistLoader;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.album.GetLastPlayTrackViewModel;
import com.jaltalor.platform.viewmodel.dynpage.RecentPlayViewModel;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.functions.Func1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近播放界面
 */
public class RecentPlayFragment extends BaseFragment<JaltalorFragmentRecentPlayBinding>
		implements RecentPlayViewModel.RecentPlayNavigator {

	public RecentPlayViewModel viewModel;
	public RecentPlayAdapter recentPlayAdapter;

	/**
	 * Returns local midnight at the start of the current day, in epoch milliseconds for the
	 * default time zone. For example, at 15:42 it returns 00:00:00.000 of the same date.
	 * showRecentPlayList uses it as the lower bound of the "today" group.
	 */
	public static long getTodayZoneTime() {
		Calendar instance = Calendar.getInstance();
		//设置小时 设为0点
		instance.set(Calendar.HOUR_OF_DAY, 0);
		//设置分钟
		instance.set(Calendar.MINUTE, 0);
		//设置秒
		instance.set(Calendar.SECOND, 0);
		//设置毫秒
		instance.set(Calendar.MILLISECOND, 0);
		return instance.getTimeInMillis();
	}

	/**
	 * Same midnight as getTodayZoneTime, then one calendar day back. Calendar.add rolls across
	 * month and year boundaries, so on 1 March this gives midnight of the last day of February. It
	 * marks the lower bound of the "yesterday" group.
	 */
	public static long getYesterdayZoneTime() {
		Calendar instance = Calendar.getInstance();
		//设置小时 设为0点
		instance.set(Calendar.HOUR_OF_DAY, 0);
		//设置分钟
		instance.set(Calendar.MINUTE, 0);
		//设置秒
		instance.set(Calendar.SECOND, 0);
		//设置毫秒
		instance.set(Calendar.MILLISECOND, 0);
		//设置前一天
		instance.add(Calendar.DAY_OF_MONTH, -1);
		return instance.getTimeInMillis();
	}

	@Override
	public int setContent() {
		return R.layout.jaltalor_fragment_recent_play;
	}

	@Override
	public LoadingLayout createLoadingLayout() {
		return LoadingLayout.wrap(bindingView.recyclerView);
	}

	@Override
	public View attachSwipe(View contentView) {
		return createSwipeLayout(contentView);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loading view is shown before the first request so the list area is not blank while
		// the view model fetches.
		if (needAutoLoading()) {
			showLoading();
		}
		viewModel = new RecentPlayViewModel(this, this);
		viewModel.loadFirstPage();
		initTitleView();
		initRecyclerView();
	}

	public void initTitleView() {
		CommonTitleView.TitleEntity entity = CommonTitleView.getGrayTitleEntity("最近播放");
		entity.moreBtnResId = R.mipmap.jaltalor_recent_play_ic_del;
		entity.dividerLineColor = 0;
		bindingView.commonTitleView.render(entity);
		bindingView.commonTitleView.setActivity(getActivity());

		// Clearing is destructive, so it only runs after the user confirms in the dialog. The
		// dialog is dismissed right after the asynchronous delete is started, not after it
		// completes.
		bindingView.commonTitleView.setMoreBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CommonConfirmDialog(getActivity(), "你确定要清空最近播放记录吗？") {
					@Override
					public void onConfirmClick(Dialog dialog) {
						RecentPlayFragment.this.deleteAllPlayHistory();
						dialog.dismiss();
					}
				}.show();
			}
		});
	}

	public PerfectClickListener perfectClickListener;

	private void initRecyclerView() {
		recentPlayAdapter = new RecentPlayAdapter(getContext());
		bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		bindingView.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL, R.drawable.jaltalor_list_divider));
		// Pull-to-refresh and load-more are both turned off here. For that reason onRefresh is
		// left empty, and onLoadMore only forwards to the view model's next page.
		bindingView.recyclerView.setPullRefreshEnabled(false);
		bindingView.recyclerView.setLoadingMoreEnabled(false);
		bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				viewModel.loadNextPage();
			}
		});
		bindingView.recyclerView.setAdapter(recentPlayAdapter);

		// The row's tag must be a SparseArray holding the history entry under key 2; any other tag
		// or value is ignored. Only entries whose content type is 1 are acted on.
		perfectClickListener = new PerfectClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if (!(v.getTag() instanceof SparseArray)) return;

				Object tag = ((SparseArray) v.getTag()).get(2);
				if (!(tag instanceof PlayHistoryDetail.PlayHistories)) return;

				PlayHistoryDetail.PlayHistories histories = ((PlayHistoryDetail.PlayHistories) tag);
				if (histories.getContentType() != 1) return;

				// In push SDK mode or main-page mode the tap opens the paid or free album detail
				// page. Otherwise playback starts at once from the saved track and position.
				if (JaltalorPlatform.sdkMode == JaltalorPlatform.SDKMode.Push || MainUIManager.isMainPageMode()) {
					Fragment fragment = histories.isPaid() ? FragmentRouter.getInstance().getPayAlbumDetailFragment(getActivity(), String.valueOf(histories.getAlbumId()), histories.getAlbumCoverUrl(), histories.getAlbumTitle()) :
							FragmentRouter.getInstance().getAlbumDetailFragment(getActivity(), String.valueOf(histories.getAlbumId()), histories.getAlbumCoverUrl());
					new NavigationHelper(getActivity()).startFragment(fragment);
				} else {
					if (histories.isPaid()) {
						playPayAlbum(histories);
					} else {
						playFreeAlbum(histories);
					}
				}
			}
		};
		// Rows are routed through perfectClickListener so its onNoDoubleClick filtering applies.
		// Divider rows are skipped because their entity is not a history entry.
		recentPlayAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Object>() {
			@Override
			public void onRecyclerViewItemClick(int position, View view, Object entity) {
				if (entity instanceof PlayHistoryDetail.PlayHistories) {
					perfectClickListener.onClick(view);
				}
			}
		});

		// Retry shows the loading view again and restarts from the first page.
		setLoadingLayoutRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				viewModel.loadFirstPage();
			}
		});
	}

	@Override
	public void showLoadFailedView(String errorMsg) {
		showError(errorMsg);
	}

	@Override
	public void showRecentPlayList(List<PlayHistoryDetail.PlayHistories> recentPlayList) {
		// A null or empty result shows the empty state and leaves the adapter untouched.
		if (CommonUtils.isNullOrEmpty(recentPlayList)) {
			getLoadingLayout().setEmptyText("还没有播放记录哦！");
			getLoadingLayout().showEmpty();
			return;
		}
		// The LinkedHashMap keeps the buckets in insertion order with falling lower bounds: today
		// midnight, yesterday midnight, then 0. The key only ever moves forward, so the loop
		// assumes entries arrive newest first.
		Map<Long, TimeValue> map = new LinkedHashMap<>();
		map.put(getTodayZoneTime(), new TimeValue("今天"));
		map.put(getYesterdayZoneTime(), new TimeValue("昨天"));
		map.put(0l, new TimeValue("更早"));

		Iterator<Long> it = map.keySet().iterator();
		Long key = it.next();
		// Example with three entries, ended today at 10:00, yesterday at 20:00 and three days ago.
		// The first stays under today. The second is below today's midnight, so the key moves to
		// yesterday. The third is below yesterday's midnight, so the key moves to 0. The key 0 is
		// last, and the hasNext guard stops any further move. Entries with trackId 0 still advance
		// the key but are not added.
		for (PlayHistoryDetail.PlayHistories histories : recentPlayList) {
			while (histories.getPlayEndAt() < key && it.hasNext()) {
				key = it.next();
			}
			if (histories.getTrackId() != 0)
				map.get(key).list.add(histories);
		}

		// Flattens the buckets into rows, placing a DividerItem header before each non-empty
		// group. Empty groups get no header.
		List<Object> list = new ArrayList<>();
		for (Long k : map.keySet()) {
			TimeValue v = map.get(k);
			if (!v.list.isEmpty()) {
				list.add(new DividerItem(v.tag));
				list.addAll(v.list);
			}
		}

		recentPlayAdapter.addAll(list);
		recentPlayAdapter.notifyDataSetChanged();


		// The flattened list can still be empty when every entry had trackId 0, so the empty state
		// is checked again here.
		if (list.isEmpty()) {
			getLoadingLayout().setEmptyText("还没有播放记录哦！");
			getLoadingLayout().showEmpty();
		} else {
			showContentView();
		}
	}

	private void deleteAllPlayHistory() {
		// The adapter data mixes DividerItem headers with history entries; only the entries are
		// collected for deletion. Nothing is sent when there are none.
		final List datas = recentPlayAdapter.getData();
		if (CommonUtils.isNullOrEmpty(datas)) return;

		List<PlayHistoryDetail.PlayHistories> playHistories = new ArrayList<>();
		for (Object data : datas) {
			if (data instanceof PlayHistoryDetail.PlayHistories)
				playHistories.add(((PlayHistoryDetail.PlayHistories) data));
		}
		if (playHistories.isEmpty()) return;

		viewModel.deletePlayHistory(playHistories, new StatisticsUploadHelper.UploadCallback() {
			@Override
			public void onUploadSuccess() {
				// On success the adapter's own data list is cleared so the screen matches the
				// server. On failure the list is kept and only a toast is shown.
				recentPlayAdapter.getData().clear();
				recentPlayAdapter.notifyDataSetChanged();
				getLoadingLayout().setEmptyText("还没有播放记录哦！");
				getLoadingLayout().showEmpty();
			}

			@Override
			public void onUploadFailure(boolean retry, String message) {
				Logger.d("RecentPlay deletePlayHistory failure... ", retry, message);
				ToastUtil.showToast("清空失败");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page view and page exit are traced in pairs with resume and pause, so each visible
		// period is recorded.
		TraceManager.pageView(PageMataId.USER_RECENT_PLAT);
	}

	@Override
	public void onPause() {
		super.onPause();
		TraceManager.pageExit(PageMataId.USER_RECENT_PLAT);
	}

	/**
	 * 根据时刻播放历史集合，查找列表中的相应位置
	 */
	private int findPositionByTrackId(List<Track> list, long trackId) {
		// Linear search on getDataId. When the track is not in the returned page it returns 0, so
		// playback starts at the page's first track instead of failing.
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			if (list.get(i).getDataId() == trackId)
				return i;
		}
		return 0;
	}

	/**
	 * 播放免费专辑
	 */
	private void playFreeAlbum(final PlayHistoryDetail.PlayHistories playHistories) {
		// This local view model shadows the field and only fetches the page of album tracks that
		// contains the last played track.
		GetLastPlayTrackViewModel viewModel = new GetLastPlayTrackViewModel(this, new GetLastPlayTrackViewModel.Navigator() {
			@Override
			public void showAdapterView(LastPlayTracks lastPlayTracks) {
				if (lastPlayTracks.getTracks() != null && !lastPlayTracks.getTracks().isEmpty()) {
					// Start and end page indexes are both the current page, because only that
					// single page has been loaded into the playlist.
					PlaylistPage playlistPage = new PlaylistPage(lastPlayTracks.getTotalCount(), lastPlayTracks.getTotalPage())
							.setStartPageIndex(lastPlayTracks.getCurrentPage()).setEndPageIndex(lastPlayTracks.getCurrentPage())
							.setPageId(PlaylistLoader.TYPE_ALBUM, String.valueOf(playHistories.getAlbumId()));

					FxPlayerManager fxPlayerManager = FxPlayerManager.getInstance(getContext());
					fxPlayerManager.setPlaylist(ConverterManager.parseToList(
									new TrackToPlayableConverter(playHistories.getAlbumCoverUrl()), lastPlayTracks.getTracks()),
							new PlayerExtra(lastPlayTracks.getTracks().get(0).getAlbum(), playlistPage,
									String.valueOf(playHistories.getAlbumId()), PlayerExtra.TYPE_ALBUM));
					// setPlaylist must come before skipTo and seekTo, since the index and position
					// refer to the new playlist. The break second is turned into milliseconds, so
					// 95 seconds becomes 95000.
					fxPlayerManager.skipTo(findPositionByTrackId(lastPlayTracks.getTracks(), playHistories.getTrackId()));
					fxPlayerManager.seekTo(playHistories.getBreakSecond() * 1000/*ms*/);

					NavigationHelper.startMusicPlayerActivity(getActivity(), false);
				} else {
					showLoadFailedView();
				}
			}

			@Override
			public void showLoadFailedView() {
				ToastUtil.showToast("播放失败");
			}
		});
		viewModel.setAlbumId(String.valueOf(playHistories.getAlbumId()));
		viewModel.setTrackId(String.valueOf(playHistories.getTrackId()));
		viewModel.loadData();
	}

	/**
	 * 播放付费专辑
	 */
	private void playPayAlbum(final PlayHistoryDetail.PlayHistories playHistories) {
		// A one-element array lets the anonymous flatMap function hand the album to onNext,
		// because captured locals must be effectively final.
		final Album album[] = new Album[1];
		// First fetches the paid album's details and raises a ServerException when none come back.
		// It then requests up to 20 tracks around the last played track. Either failure ends in
		// onError.
		addSubscription(HttpClient.Builder.getResPayAlbumService().openPayBatchGetPaidAlbums(String.valueOf(playHistories.getAlbumId()))
				.flatMap(new Func1<List<Album>, Observable<LastPlayTracks>>() {
					@Override
					public Observable<LastPlayTracks> call(List<Album> albums) {
						if (albums == null || albums.isEmpty())
							throw new ServerException(Tips.getResString(R.string.jaltalor_tip_invalid_album));
						album[0] = albums.get(0);
						return HttpClient.Builder.getUserPlayHistoryService()
								.tracksGetLastPlayTracks(String.valueOf(playHistories.getAlbumId()),
										String.valueOf(playHistories.getTrackId()), 20);
					}
				}).subscribeOnMainUI(new CommonObserver<LastPlayTracks>() {
					@Override
					public void onNext(LastPlayTracks lastPlayTracks) {
						if (lastPlayTracks.getTracks() != null && !lastPlayTracks.getTracks().isEmpty()) {
							MusicPlayerActivity.isPageShowing = true;
							// The album's free track ids go both to the playlist page and to the
							// converter that builds each playable.
							String extraText = album[0].getFreeTrackIds();
							PlaylistPage playlistPage = new PlaylistPage(lastPlayTracks.getTotalCount(), lastPlayTracks.getTotalPage())
									.setStartPageIndex(lastPlayTracks.getCurrentPage()).setEndPageIndex(lastPlayTracks.getCurrentPage())
									.setExtraText(extraText).setPageId(2, String.valueOf(playHistories.getAlbumId()));

							FxPlayerManager fxPlayerManager = FxPlayerManager.getInstance(getContext());
							// The flag is true only for a VIP user on an album that is free for
							// VIPs.
							boolean isPaid = UserManager.isVipUser() && album[0].isVipFree();
							fxPlayerManager.setPlaylist(ConverterManager.parseToList(
											new PayAlbumPlaylistLoader.PayTrackToPlayableConverter(playHistories.getAlbumCoverUrl(), extraText, isPaid),
											lastPlayTracks.getTracks()),
									new PlayerExtra(album[0], playlistPage,
											String.valueOf(playHistories.getAlbumId()), (byte) 6));
							fxPlayerManager.skipTo(findPositionByTrackId(lastPlayTracks.getTracks(), playHistories.getTrackId()));
							fxPlayerManager.seekTo(playHistories.getBreakSecond() * 1000/*ms*/);

							NavigationHelper.startMusicPlayerActivity(getActivity(), false);
						} else {
							// A page with no tracks ends in the same "播放失败" toast as a network
							// error.
							onError("");
						}
					}

					@Override
					public void onError(String errorMsg) {
						ToastUtil.showToast("播放失败");
					}
				}));
	}

	/**
	 * One time bucket: the header label plus the history entries that fall inside its range.
	 */
	class TimeValue {
		public String tag;
		public List<PlayHistoryDetail.PlayHistories> list = new ArrayList<>();

		public TimeValue(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * Header row placed between groups, exposed to the adapter through BaseStyle with style type
	 * 2.
	 */
	public class DividerItem implements BaseStyle {
		public String tag;

		public DividerItem(String tag) {
			this.tag = tag;
		}

		@Override
		public int getStyleType() {
			return 2;
		}
	}
}
