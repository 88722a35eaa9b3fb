/*
 * Static entry points for an Android audio SDK. Each method is static, so callers never build an
 * instance. init stores the Application and credentials, installs the HTTP parameter interceptor
 * and download manager, and registers playlist loaders and implementation classes in static hooks
 * that other classes read. Most query methods build a new implementation object per call and
 * return its XmlyRequest, while the setters write static flags and callbacks. The login-gated page
 * launchers and checkLogin all go through queryLoginState, which runs one of two runnables
 * depending on the login check.
 */
package com.jaltalor.platform;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.jaltalor.httpcore.wrapper.ParamsInterceptor;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.common.player.GetPlaySource;
import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.common.utils.Param;
import com.jaltalor.platform.filedownloader.DownloadManager;
import com.jaltalor.platform.h5login.H5LoginImpl;
import com.jaltalor.platform.http.utils.ApiFilterUtil;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.util.PlayerSetting;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.XmlyResource;
import com.jaltalor.platform.sdk.XmlyThirdToken;
import com.jaltalor.platform.sdk.XmlyTrack;
import com.jaltalor.platform.sdk.activity.LoginActivity;
import com.jaltalor.platform.sdk.burl.GetBurl;
import com.jaltalor.platform.sdk.burl.GetBurlImpl;
import com.jaltalor.platform.sdk.category.Category;
import com.jaltalor.platform.sdk.category.CategoryAlbumListImpl;
import com.jaltalor.platform.sdk.category.CategoryListImpl;
import com.jaltalor.platform.sdk.category.Metadata;
import com.jaltalor.platform.sdk.category.MetadataCategoryImpl;
import com.jaltalor.platform.sdk.category.XmlyCategory;
import com.jaltalor.platform.sdk.channel.ChannelListImpl;
import com.jaltalor.platform.sdk.channel.IChannel;
import com.jaltalor.platform.sdk.channel.PageEntrance;
import com.jaltalor.platform.sdk.impl.AlbumDetailPageImpl;
import com.jaltalor.platform.sdk.impl.AlbumRelativeAlbumImpl;
import com.jaltalor.platform.sdk.impl.MainUIManager;
import com.jaltalor.platform.sdk.impl.RelativeAlbum;
import com.jaltalor.platform.sdk.impl.SearchAlbumCallback;
import com.jaltalor.platform.sdk.impl.SearchAlbumImpl;
import com.jaltalor.platform.sdk.impl.TrackRelativeAlbumImpl;
import com.jaltalor.platform.sdk.push.MessagePush;
import com.jaltalor.platform.sdk.user.BindThirdUser;
import com.jaltalor.platform.sdk.user.BindThirdUserImpl;
import com.jaltalor.platform.sdk.user.BoughtAlbum;
import com.jaltalor.platform.sdk.user.BoughtAlbumImpl;
import com.jaltalor.platform.sdk.user.HasBoughtAlbumImpl;
import com.jaltalor.platform.sdk.user.SubscribeAlbumImpl;
import com.jaltalor.platform.sdk.user.SubscribedAlbum;
import com.jaltalor.platform.sdk.user.SubscribedAlbumImpl;
import com.jaltalor.platform.sdk.user.UnbindThirdUserImpl;
import com.jaltalor.platform.sdk.user.UploadPlayHistoryImpl;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.sdk.xiaoyaos.EvtariaOS;
import com.jaltalor.platform.sdk.xiaoyaos.EvtariaOSHolderImpl;
import com.jaltalor.platform.sdk.xiaoyaos.XyOSPlayerImpl;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.ui.skin.SkinManager;
import com.jaltalor.platform.ui.skin.SkinPackage;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.MainAppLoginImpl;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.platform.user.UserHandlerImpl;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.CommonParamsImpl;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.DeviceIdUtil;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.utils.EvtariaH5CallbackImpl;
import com.jaltalor.platform.utils.logger.DiskLogger;
import com.jaltalor.platform.utils.pageloader.AlbumPlaylistLoader;
import com.jaltalor.platform.utils.pageloader.MyFMPlaylistLoader;
import com.jaltalor.platform.utils.pageloader.PayAlbumPlaylistLoader;
import com.jaltalor.platform.viewmodel.album.pay.PayAlbumViewModel;
import com.jaltalor.platform.viewmodel.dynpage.ChannelViewModel;
import com.jaltalor.platform.viewmodel.user.RefreshTokenViewModel;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;

import common.util.text.builder.LogBuilder;

import java.util.List;

/**
 * <p>
 * 提供如下功能：
 * 1.{@link #setSkinPackage(SkinPackage)} 修改界面的主题样式。
 * 2.{@link #startSearchActivity(Activity)} 打开搜索界面。
 * 3.{@link #startSearchActivity(Activity, String)} 按关键词打开搜索界面。
 * 4.{@link #querySubscribedAlbumList(SubscribedAlbumCallback)} 获取订阅的专辑列表。
 * 5.{@link #queryAlbumDetail(AlbumCore, AlbumDetailPage)} 根据AlbumId查询节目专辑
 * 6.{@link #subscribeAlbum(AlbumCore, SubscribeCallback)} 订阅指定专辑。
 * 7.{@link #hasSubscribeAlbum(AlbumCore, SubscribeCallback)} 查询用户是否已经订阅专辑。
 * 8.{@link #unsubscribeAlbum(AlbumCore, SubscribeCallback)} 取消订阅专辑。
 * 9.{@link #queryChannelList(ChannelListCallback)} 获取频道列表。
 * 10.{@link #queryAlbumRelativeAlbum(long, RelativeAlbumCallback)} 获取专辑相关推荐专辑列表。
 * 11.{@link #queryTrackRelativeAlbum(long, RelativeAlbumCallback)} 获取节目相关推荐专辑列表。
 * 12.{@link #getBatchAudioUrl(String[], boolean, PlayDeviceType, String, String, BatchAudioUrlCallback)} 批量获取音频地址。
 */
@NotProguard
public final class JaltalorPlatform implements
    XmlyCategory, XmlyResource, GetBurl, SubscribedAlbum, BoughtAlbum, BindThirdUser, IChannel, RelativeAlbum {
  /**
   * Three SDK modes, kept in sdkMode and read or written through getSdkMode and setSDKMode.
   */
  public enum SDKMode {
    Normal, Data, Push;
  }
  /**
   * Starts as Normal. The field is public and unsynchronized, so a direct write and setSDKMode
   * change the same value.
   */
  public static SDKMode sdkMode = SDKMode.Normal;

  /**
   * 初始化SDK
   */
  public static boolean init(@Param("application") Application application, @Param("appKey") String appKey, @Param("appSecret") String appSecret, @Param("sn") String sn){
    // The Application is stored before any other step, so classes reached later in init can read
    // AppInstance.sApplication.
    AppInstance.sApplication = application;
    // Logging is forced off on every init, so setModeDebug(true) has to be called after init or it
    // is overwritten.
    Logger.setModeDeveloper(false);
    Logger.MODE_DEBUG = false;
    Logger.d("JaltalorPlatform", "init() application =", application, "   pid =", Process.myPid(), false);
    // Properties is bound to this Application and both stores and reloads the appKey, appSecret
    // and sn.
    Properties instance = Properties.getInstance(application);
    // Credentials are stored only when all three are non-null. If any one is null, all three are
    // reloaded from stored properties, so a partial set is discarded. The resolved values are the
    // ones used for the trace route and EvtariaOS below.
    if (appKey != null && appSecret != null && sn != null) {
      instance.setProperties(appKey, appSecret, sn);
    } else {
      appKey = instance.getJaltalorAppKey();
      appSecret = instance.getAppSecret();
      sn = instance.getJaltalorSN();
    }

    // Installs CommonParamsImpl as the source of common request parameters; it runs in every
    // process that calls init.
    ParamsInterceptor.Factory.init(new CommonParamsImpl());
    // Pairs with DownloadManager.release() in release().
    DownloadManager.setup(application);

    // Only the main process runs statistics, tracing, device info logging and EvtariaOS setup. The
    // remaining steps run in every process that calls init.
    boolean mainProcess = CommonUtils.isMainProcess(application);
    // The device id is computed and logged in every process, but only the main process passes it
    // on to statistics and EvtariaOS.
    String deviceId = DeviceIdUtil.id(application);
    Logger.i("StatisticTAG", "init() deviceId", deviceId, Process.myPid());
    if (mainProcess) {
      Logger.v("JaltalorPlatform", "init() callStatistics =", System.currentTimeMillis() - 0L);
      ChannelViewModel.callStatistics(application, deviceId, 1, 0);
      Logger.v("JaltalorPlatform", "init() callStatistics end =", System.currentTimeMillis() - 0L);

      // The trace route is the app name, "_" and the appKey. For example, app name "Demo" and
      // appKey "k1" give "Demo_k1", and a null app name leaves just "k1".
      String route = CommonUtils.getAppName(application);
      if (null == route) {
        route = appKey;
      } else {
        route = LogBuilder.concat(route, "_", appKey);
      }
      // The version string passed here is the same value getVersionName returns. The user id is
      // converted with getSafeLong.
      TraceManager.init(application, "1.7.1", route, CommonUtils.getSafeLong(UserManager.getUid()));
      Logger.v("JaltalorPlatform", "init() TraceManager =", route, System.currentTimeMillis() - 0L);

      DiskLogger.printDeviceInfo();
    }

    // EvtariaOS starts only in the main process and only when enableOS() reports true. It receives
    // the credentials as resolved above, not necessarily the arguments.
    if (mainProcess && EvtariaOS.Instance.enableOS()) {
      EvtariaOS.Instance.INSTANCE.initSDK(application, appKey, appSecret, sn, deviceId);
    }

    GetPlaySource.initFxPlayerInterceptor();

    // Each playlist type key is mapped to the loader class that PlaylistLoader.Factory uses for
    // that type. A type with no registration here has no loader from this method.
    PlaylistLoader.Factory.registerLoader(PlaylistLoader.TYPE_ALBUM, AlbumPlaylistLoader.class);
    PlaylistLoader.Factory.registerLoader(PlaylistLoader.TYPE_PAY_ALBUM, PayAlbumPlaylistLoader.class);
    PlaylistLoader.Factory.registerLoader(Constants.PLAYLIST_TYPE_MY_FM, MyFMPlaylistLoader.class);

    // NluDispatcher and WebViewActivity get their implementation classes through static fields set
    // here. startNlu and the web page's H5 callback use those fields, so they depend on init
    // having run.
    NluDispatcher.evtariaOSHolderClass = EvtariaOSHolderImpl.class;
    NluDispatcher.xyOSPlayerClass = XyOSPlayerImpl.class;
    WebViewActivity.h5CallbackClass = EvtariaH5CallbackImpl.class;

    // The push holder may be null, and then push setup is skipped. Otherwise it receives a push
    // handler made by the page entrance.
    MessagePush push = MessagePush.Holder.INSTANCE;
    if (null != push) {
      push.init(application, PageEntrance.Instance.pageEntrance.createPushHandler());
    }
    // Every step above either completes or throws, so the result is always true.
    return true;
  }

  /**
   * Passing nulls makes init reload the appKey, appSecret and sn already stored in Properties.
   */
  public static boolean init(@Param("application") Application application) {
    return init(application, null, null, null);
  }

  /**
   * Only the player manager and download manager are released; the statics and registrations set
   * in init stay in place.
   */
  public static void release() {
    FxPlayerManager.release();
    DownloadManager.release();
  }

  public static void setSkinPackage(@Param("skinPackage") SkinPackage skinPackage) {
    // The new skin is written straight into the SkinManager singleton and replaces any earlier
    // package.
    SkinManager.INSTANCE.skinPackage = skinPackage;
  }

  public static void setAlbumDetailCallback(@Param("callback") XmlyResource.AlbumDetailCallback callback) {
    // One album-detail callback is held at a time; each call replaces the last, and null clears
    // it.
    MainUIManager.mCallback = callback;
  }

  /**
   * 设置播放入口点击回调
   *
   * @param callback
   */
  public static void setOnPlayEntranceClick(@Param("callback") XmlyResource.OnPlayEntranceClick callback) {
    // Stored in a static field of MainUIManager, so a later call overwrites the earlier callback.
    MainUIManager.onPlayEntranceClick = callback;
  }

  /**
   * 显示播放通知
   */
  public static void showNotification(boolean showNotification) {
    // A global player flag shared by all players in this process.
    PlayerSetting.showNotification = showNotification;
  }

  /**
   * 过滤付费和未购买的声音
   *
   * @param isFilter true 过滤
   */
  public static void setFilterPaidFreeTrack(@Param("isFilter") boolean isFilter) {
    // ApiFilterUtil.filter is a single static switch, so it applies to every API result that the
    // filter reads.
    ApiFilterUtil.filter = isFilter;
  }

  /**
   * 设置序列号
   */
  public static void setAppSN(Context context, String sn) {
    // Only the sn changes; the appKey and appSecret are left as stored. A later init with all
    // three credentials overwrites it.
    Properties.getInstance(context).setSn(sn);
  }

  /**
   * 设置日志输出
   */
  public static void setModeDebug(@Param("isDebug") boolean isDebug) {
    // Turns debug logging on or off after init, which always sets it to false.
    Logger.MODE_DEBUG = isDebug;
  }

  /**
   * 获取SDK版本名称
   */
  public static String getVersionName() {
    // Matches getVersionCode, where "1.7.1" corresponds to 171.
    return "1.7.1";
  }

  /**
   * 获取SDK版本号
   */
  public static int getVersionCode() {
    return 171;
  }

  /**
   * 设置用户信息
   */
  public static void loginByThirdUid(@Param("thirdUid") String thirdUid) {
    // A null uid clears the stored third-party token; any other value is wrapped in a new
    // XmlyThirdToken. The cast requires UserHandler.Instance.INSTANCE to be a UserHandlerImpl, or
    // a ClassCastException is thrown.
    if (null == thirdUid) {
      ((UserHandlerImpl) UserHandler.Instance.INSTANCE).setXmlyThirdToken(null);
    } else {
      ((UserHandlerImpl) UserHandler.Instance.INSTANCE).setXmlyThirdToken(new XmlyThirdToken(thirdUid));
    }
  }

  /**
   * 获取设置的用户的第三方id
   */
  public static String getThirdUid() {
    XmlyThirdToken token = ((UserHandlerImpl) UserHandler.Instance.INSTANCE).getXmlyThirdToken();
    // Returns null when no third-party uid has been set or it was cleared with
    // loginByThirdUid(null).
    return (token == null) ? null : token.getUid();
  }

  public static BabyInfo getUserInfo() {
    // Reads the baby info held by the UserManager singleton.
    return UserManager.getInstance().getBabyInfo();
  }

  /**
   * 设置播放信息
   */
  public static void setConnectedDeviceInfo(@Param("deviceType") PlayDeviceType deviceType, @Param("deviceId") String deviceId, @Param("sn") String sn) {

  }

  public static String getBuildTime() {
    return "2021-05-18 16:02:20";
  }

  /**
   * 获取SDK模式
   */
  public static SDKMode getSdkMode() {
    // Returns whatever was last written by setSDKMode or directly to sdkMode.
    return sdkMode;
  }

  /**
   * 设置SDK模式
   */
  public static void setSDKMode(@Param("mode") SDKMode mode) {
    sdkMode = mode;
  }

  /**
   * 用户登录
   */
  public static boolean startLoginActivityForResult(@Param("activity") Activity activity, @Param("requestCode") int resultCode) {
    // The parameter named resultCode is passed on as the request code. The method returns true
    // without waiting for the login result.
    LoginActivity.startActivityForResult(activity, resultCode);
    return true;
  }

  /**
   * 跳转音乐播放器
   */
  public static void startMusicPlayerActivity(@Param("activity") Activity activity) {
    PageEntrance.Instance.pageEntrance.startMusicPlayerActivity(activity);
  }

  /**
   * 打开专辑支付页面
   */
  public static boolean startPayAlbumActivityForResult(@Param("activity") Activity activity, @Param("album") XmlyAlbum album, @Param("requestCode") int requestCode) {
    // With no access token, a toast is shown, false is returned and no payment starts. The album
    // must be non-null because its id is read below.
    if (null == UserManager.getInstance().getAccessToken()) {
      ToastUtil.showToast("请先登录！");
      return false;
    }
    // The caller's requestCode is passed to the payment view model. Only failure gets a visible
    // reaction here, a toast.
    PayAlbumViewModel.payAlbum(album.getAlbumId(),
        activity,
        // 传入的请求码
        requestCode,
        null,
        // 传入的支付结果回调
        new PayAlbumViewModel.Navigator() {
          @Override
          public void onSuccess() {
          }

          @Override
          public void onFailure() {
            ToastUtil.showToast("支付失败！");
          }
        });
    return true;
  }

  public static void startSearchActivity(Activity activity) {
    // A null keyword opens the search page with no preset query.
    PageEntrance.Instance.pageEntrance.startSearchActivity(activity, null);
  }

  public static void startSearchActivity(Activity activity, String keyword) {
    PageEntrance.Instance.pageEntrance.startSearchActivity(activity, keyword);
  }

  /**
   * A new CategoryListImpl is made per call, so concurrent queries share no request state. The
   * returned XmlyRequest stands for this one call.
   */
  public static XmlyRequest queryCategoriesList(@Param("callback") CategoryListCallback callback) {
    return new CategoryListImpl().queryCategoriesList(callback);
  }

  public static XmlyRequest queryMetadata(@Param("category") Category category, @Param("callback") MetadataListCallback callback) {
    // The category picks which metadata is queried; results go to the callback.
    return new MetadataCategoryImpl().queryMetadata(category, callback);
  }

  public static XmlyRequest queryMetadataAlbums(@Param("category") Category category,
                                         @Param("attributes") List<Metadata.Attributes> attributes, @Param("sortDimension") SortDimension dimension,
                                         @Param("callback") MetadataAlbumCallback callback) {
    // Attributes and sort dimension are passed through unchanged to the album list implementation.
    return new CategoryAlbumListImpl().queryMetadataAlbums(category, attributes, dimension, callback);
  }

  public static void startSubscribeActivity(Activity activity, Runnable errorRunnable) {
    // The page opens only when the login check succeeds. The caller's runnable runs only when
    // the check fails.
    queryLoginState(() -> PageEntrance.Instance.pageEntrance.startSubscribeActivity(activity), errorRunnable);
  }

  public static void startHasPayAlbumListActivity(Activity activity, Runnable errorRunnable) {
    // Same pattern as startSubscribeActivity: the page opens only on a successful login check, and
    // the error runnable runs otherwise.
    queryLoginState(() -> PageEntrance.Instance.pageEntrance.startHasPayAlbumListActivity(activity), errorRunnable);
  }

  public static void startRecentlyPlayActivity(Activity activity, Runnable errorRunnable) {
    // Login-gated like the other list pages.
    queryLoginState(() -> PageEntrance.Instance.pageEntrance.startRecentlyPlayActivity(activity), errorRunnable);
  }

  public static void startAlbumActivity(Activity activity, AlbumCore album) {
    // Opens the album page directly with no login check.
    PageEntrance.Instance.pageEntrance.startAlbumActivity(activity, album);
  }

  public static XmlyRequest querySubscribedAlbumList(@Param("callback") SubscribedAlbumCallback callback) {
    // A new SubscribedAlbumImpl is made for each query.
    return new SubscribedAlbumImpl().querySubscribedAlbum(callback);
  }

  public static XmlyRequest queryBoughtAlbumList(@Param("callback") BoughtAlbumCallback callback) {
    // A new BoughtAlbumImpl is made for each query.
    return new BoughtAlbumImpl().queryBoughtAlbum(callback);
  }

  public static XmlyRequest queryAlbumDetail(@Param("albumCore") AlbumCore album, @Param("callback") AlbumDetailPage callback) {
    // The callback goes in the constructor and the album in call(). Each request uses its own
    // AlbumDetailPageImpl.
    return new AlbumDetailPageImpl(callback).call(album);
  }

  public static XmlyRequest queryAlbumRelativeAlbum(@Param("albumId") long albumId, @Param("callback") RelativeAlbumCallback callback) {
    // The album id is passed to call(), and related albums are delivered to the callback given to
    // the constructor.
    return new AlbumRelativeAlbumImpl(callback).call(albumId);
  }

  public static XmlyRequest queryTrackRelativeAlbum(@Param("trackId") long trackId, @Param("callback") RelativeAlbumCallback callback) {
    // Same flow as queryAlbumRelativeAlbum but keyed by a track id.
    return new TrackRelativeAlbumImpl(callback).call(trackId);
  }

  public static XmlyRequest subscribeAlbum(@Param("albumCore") AlbumCore album, @Param("callback") SubscribeCallback callback) {
    // Subscribe, unsubscribe and the subscription check each use a fresh SubscribeAlbumImpl.
    return new SubscribeAlbumImpl().subscribeAlbum(album, callback);
  }

  public static XmlyRequest unsubscribeAlbum(@Param("albumCore") AlbumCore album, @Param("callback") SubscribeCallback callback) {
    return new SubscribeAlbumImpl().unsubscribeAlbum(album, callback);
  }

  public static XmlyRequest hasSubscribeAlbum(@Param("albumCore") AlbumCore album, @Param("callback") SubscribeCallback callback) {
    return new SubscribeAlbumImpl().hasSubscribeAlbum(album, callback);
  }

  public static void queryLoginState(@Param("successRunnable") Runnable successRunnable, @Param("errorRunnable") Runnable errorRunnable) {
    // Either runnable may be null, and then that outcome does nothing. The second argument to
    // callLoginState is always null here.
    RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
      @Override
      public void onLoginSuccess(String uid) {
        if (null != successRunnable) {
          successRunnable.run();
        }
      }

      @Override
      public void onLoginFailure() {
        if (null != errorRunnable) {
          errorRunnable.run();
        }
      }
    }, null);
  }

  public static void uploadPlayHistory(@Param("xmlyTrack") XmlyTrack track, @Param("playBeginTime") long playBeginTime,
                                @Param("playDuration") int playDuration, @Param("breakTimeSec") int breakTimeSec) {
    // The track and timing values are forwarded unchanged.
    UploadPlayHistoryImpl.uploadPlayHistory(track, playBeginTime, playDuration, breakTimeSec);
  }

  public static XmlyRequest queryChannelList(@Param("callback") ChannelListCallback callback) {
    return new ChannelListImpl().queryChannelList(callback);
  }

  public static XmlyRequest searchAlbum(@Param("keyword") String keyword, @Param("callback") SearchAlbumCallback callback) {
    // Unlike the other queries, the search goes through a static method rather than a new
    // instance.
    return SearchAlbumImpl.searchAlbum(keyword, callback);
  }

  public static void openWebUrl(Context context, String url) {
    // Only the URL is given; the other three WebViewActivity arguments are null.
    WebViewActivity.loadUrl(context, url, null, null, null);
  }

  /**
   * 获取用户令牌
   */
  public static AccessToken userToken() {
    // Returns null when no user is logged in, the same check startPayAlbumActivityForResult uses.
    return UserManager.getInstance().getAccessToken();
  }

  /**
   * The array is public and its elements can be changed by any caller.
   */
  public static final String[] NEED_PERMISSION = {
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.CAMERA,
      Manifest.permission.RECORD_AUDIO,
  };

  /**
   * 检查用户登录结果
   */
  public static void checkLogin(@Param("activity") final Activity activity, @Param("successRunnable") Runnable successRunnable) {
    // When the login check fails, LoginActivity starts without a request code, so no result comes
    // back, unlike startLoginActivityForResult. The activity must be non-null.
    queryLoginState(successRunnable, new Runnable() {
      @Override
      public void run() {
        activity.startActivity(new Intent(activity, LoginActivity.class));
      }
    });
  }

  /**
   * 获取下载地址
   */
  public static XmlyRequest getBatchAudioUrl(@Param("ids") String[] albumTrackIds, @Param("isPaid") boolean isAlbumTracks,
                                             @Param("deviceType") PlayDeviceType deviceType, @Param("deviceId") String deviceId,
                                             @Param("sn") String productId, @Param("callback") BatchAudioUrlCallback callback) {
    // The parameter names differ from their annotations: isAlbumTracks is labelled "isPaid" and
    // productId is labelled "sn". All arguments pass through unchanged.
    return new GetBurlImpl().getBatchAudioUrl(albumTrackIds, isAlbumTracks, deviceType, deviceId, productId, callback);
  }

  /**
   * 小雅H5登陆桥接
   */
  public static void toH5Login(Activity activity) {
    // Delegates to the H5LoginImpl singleton, which starts the login from this activity.
    H5LoginImpl.getInstance().login(activity);
  }

  /**
   * 小雅认证第三方登陆
   */
  public static XmlyRequest loginSyncUser(@Param("uid") String uid, @Param("refreshToken") String refreshToken,
                                          @Param("successRun") Runnable successRun, @Param("failedRun") Runnable failedRun) {
    // The outcome is signalled only through successRun or failedRun.
    return new MainAppLoginImpl().loginSyncUser(uid, refreshToken, successRun, failedRun);
  }

  /**
   * 启动nlu语义解析
   */
  public static void startNlu(Context context, String nluText, NluCallback callback) {
    // Uses the NluDispatcher singleton, whose holder and player classes are set in init.
    NluDispatcher.Holder.INSTANCE.startNlu(context, nluText, callback);
  }

  public static XmlyRequest hasBoughtAlbum(@Param("albumCore") AlbumCore album, @Param("callback") HasBoughtAlbumCallback callback) {
    // Checks purchase status for one album with a fresh HasBoughtAlbumImpl.
    return new HasBoughtAlbumImpl().queryBoughtAlbum(album, callback);
  }

  public static XmlyRequest bindThirdUid(@Param("thirdUid") String thirdUid, @Param("callback") BindThirdUserCallback callback) {
    // Binding goes to the server, unlike loginByThirdUid, which only stores the token locally.
    return new BindThirdUserImpl().bindThirdUid(thirdUid, callback);
  }

  public static XmlyRequest unbindThirdUid(@Param("thirdUid") String thirdUid, @Param("callback") BindThirdUserCallback callback) {
    // Uses the same callback type as bindThirdUid, with a separate implementation class.
    return new UnbindThirdUserImpl().unbindThirdUid(thirdUid, callback);
  }

}
