/*
 * Shows and edits a baby profile as a RecyclerView list of head, preference, divider and button
 * rows, in one of two layouts chosen by the boolean intent extra "onlyProfileEdit". onCreate
 * builds the rows in a fixed order, and renderBabyInfo then fills them by position from the
 * BabyInfo held by UserManager. Each edit updates the row's value and records the stored form in
 * optChangeMap under a TAG_ key, which also turns off swipe-back; edits come from inline name
 * text, the birthday, gender, parent and city pickers, or a new head photo. Saving runs
 * checkEnableBack, from the save button or from back in the full layout; with changes pending it
 * starts uploadUpdateProfile, which copies them into babyInfo, uploads a new head image first when
 * one was picked, then sends the profile and finishes the activity from the result callbacks. In
 * the full layout the head row also opens other pages through JumpProxyActivity, and a button logs
 * out.
 */
package com.jaltalor.platform.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.dynamicpage.LocalLink;
import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.DividerEntity;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.dynamicpage.view.DividerView;
import com.jaltalor.platform.http.bean.net.UploadImage;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.trace.PageMataId;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.ui.base.adapter.MultiRecyclerAdapter;
import com.jaltalor.platform.ui.base.swipe.SwipeBackActivity;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.PlayerCircleImageView;
import com.jaltalor.platform.ui.widget.alertview.AlertView;
import com.jaltalor.platform.ui.widget.alertview.OnItemClickListener;
import com.jaltalor.platform.ui.widget.pickerview.builder.TimePickerBuilder;
import com.jaltalor.platform.ui.widget.pickerview.configure.PickerOptions;
import com.jaltalor.platform.ui.widget.pickerview.listener.OnOptionsSelectListener;
import com.jaltalor.platform.ui.widget.pickerview.listener.OnTimeSelectListener;
import com.jaltalor.platform.ui.widget.pickerview.view.OptionsPickerView;
import com.jaltalor.platform.ui.widget.pickerview.view.TimePickerView;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.CityListUtil;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.CustomCoinNameFilter;
import com.jaltalor.platform.utils.PhotoSelectHelper;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.utils.permission.PermissionException;
import com.jaltalor.platform.utils.permission.PermissionUtil;
import com.jaltalor.platform.viewmodel.UploadImageNavigator;
import com.jaltalor.platform.viewmodel.UploadImageViewModel;
import com.jaltalor.platform.viewmodel.user.BabyProfileNavigator;
import com.jaltalor.platform.viewmodel.user.BabyProfileViewModel;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The item models and item views are inner classes, so the non-static ones reach this activity's
 * optChangeMap and constants directly.
 */
public class BabyProfileActivity extends SwipeBackActivity implements SubscriptionEnable {

    /**
     * Keys of optChangeMap, one per editable field. They differ from Preference.type numbers
     * (birthday is type 2 but TAG_BIRTHDAY is 3), so the two sets must not be mixed.
     */
    public static final int TAG_HEAD = 1;
    public static final int TAG_NAME = 2;
    public static final int TAG_BIRTHDAY = 3;
    public static final int TAG_BABY_GENDER = 4;
    public static final int TAG_PARENT_GENDER = 5;
    public static final int TAG_CITY = 6;


    /**
     * Serves as the link type the head views send to open the photo sheet and as the type of the
     * save button; each switch matches it as 1 in its own context.
     */
    public static final int CUSTOM_SWITCH_LOGO = 1;

    public CommonTitleView titleView;
    public BabyInfo babyInfo;
    public RecyclerView recyclerView;
    public ProfileAdapter profileAdapter;
    public TimePickerView timePickerView;
    public OptionsPickerView babyGenderOptionsPickerView;
    public OptionsPickerView parentGenderOptionsPickerView;
    public OptionsPickerView cityOptionsPickerView;
    public CityListUtil.Provider cityProvider;
    public List<Person> babyGender;
    public List<Person> parentGender;
    /**
     * Pending edits keyed by TAG_ values, holding the form sent to the server (gender codes "1" or
     * "2", not names). put is overridden so any recorded edit disables swipe-back. A second put
     * for the same key replaces the value, so size() counts edited fields, not edits.
     */
    public SparseArray<String> optChangeMap = new SparseArray<String>() {
        @Override
        public void put(int key, String value) {
            setSwipeBackEnable(false);
            super.put(key, value);
        }
    };

    public AlertView headLogoAlertView;
    public PhotoSelectHelper photoSelectHelper;
    /**
     * Read from the intent in onCreate; true selects the settings layout with a list-style head
     * and a save button, false the full layout with header links and logout.
     */
    public boolean onlyProfileEdit = false;
    /**
     * Set while an upload is running; checkEnableBack returns false during it, so save or back
     * cannot start a second upload.
     */
    public boolean isUploading = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setFullScreen(this);
        // Must be read before setContentView, initTitleView and initView, which all branch on it.
        onlyProfileEdit = getIntent().getBooleanExtra("onlyProfileEdit", false);
        setContentView(onlyProfileEdit ? R.layout.jaltalor_activity_baby_profile_setting : R.layout.jaltalor_activity_baby_profile);
        initTitleView();
        initView();
        // renderBabyInfo writes into the rows initView has just built, so initView must run first;
        // with no BabyInfo the activity closes before rendering.
        babyInfo = UserManager.getInstance().getBabyInfo();
        if (null == babyInfo) {
            finish();
            return;
        }
        renderBabyInfo(babyInfo);
    }

    @Override
    public void onPause() {
        super.onPause();
        TraceManager.pageExit(PageMataId.USER_PROFILE_PAGE_BABY);
    }

    @Override
    public void onResume() {
        super.onResume();
        TraceManager.pageView(PageMataId.USER_PROFILE_PAGE_BABY);
    }

    public void initTitleView() {
        titleView = findViewById(R.id.music_title_view);
        titleView.setActivity(this);
        CommonTitleView.TitleEntity titleEntity;
        if (onlyProfileEdit) {
            titleEntity = CommonTitleView.getGrayTitleEntity("宝贝档案");
            titleEntity.dividerLineColor = android.graphics.Color.TRANSPARENT;
        } else {
            titleEntity = CommonTitleView.getWhiteTitleEntity("我的");
            titleEntity.dividerLineColor = android.graphics.Color.TRANSPARENT;
            titleEntity.backgroundColor = android.graphics.Color.TRANSPARENT;
            titleEntity.statusBarColor = android.graphics.Color.TRANSPARENT;
            titleEntity.contrastMode = false;
        }
        titleEntity.moreBtnResId = 0;
        titleView.render(titleEntity);
        titleView.setBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title back button goes through the same path as the system back, so it also
                // triggers the save check.
                onBackPressed();
            }
        });
    }


    /**
     * Builds rows in a fixed order that renderBabyInfo relies on: index 0 head, 1 divider, 2 name,
     * 3 birthday, 4 baby gender, 5 parent, 6 city. Inserting a row before index 7 shifts those
     * indexes and breaks its casts.
     */
    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        profileAdapter = new ProfileAdapter(this);
        if (onlyProfileEdit) {
            // HeadList extends Head, so code that casts item 0 to Head works in both layouts.
            profileAdapter.add(new HeadList());
            profileAdapter.add(new DividerEntity(0));

        } else {
            profileAdapter.add(new Head());
            profileAdapter.add(new DividerEntity());
        }
        // The value texts here are overwritten by renderBabyInfo in onCreate; the last argument is
        // the Preference.type the click listener switches on.
        profileAdapter.add(new EditPreference("宝贝昵称", "Ray", 1));
        profileAdapter.add(new Preference("宝贝生日", "2018-01-01", 2));
        profileAdapter.add(new Preference("宝贝性别", "公主", 3));
        profileAdapter.add(new Preference("我是", "宝妈", 4));
        profileAdapter.add(new Preference("区域", "深圳", 5));
        profileAdapter.add(new DividerEntity(50));
        if (onlyProfileEdit) {
            profileAdapter.add(new DividerEntity(100));
            // Type CUSTOM_SWITCH_LOGO (1) makes this the save button in the click listener; the
            // logout button below uses type 2.
            profileAdapter.add(new Button("保 存", CUSTOM_SWITCH_LOGO));
        } else {
            profileAdapter.add(new Button("退出登录", 2));
        }
        profileAdapter.add(new DividerEntity(30));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(profileAdapter);
        // Edit mode: a 1dp gap below the first row, filled in onDraw with a light grey line inset
        // 20dp from each side. Full mode: a 1dp gap above every row except the first, with nothing
        // drawn in it.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            Paint paint = new Paint();

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (onlyProfileEdit) {
                    if (position == 0) {
                        outRect.bottom = CommonUtils.dpToPx(1.0F);
                    }
                } else {
                    if (position == 0) {
                        return;
                    } else {
                        outRect.top = CommonUtils.dpToPx(1.0F);
                    }
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent) {
                if (onlyProfileEdit) {
                    // getChildAt(0) is the first attached child view; the line sits just below it,
                    // past its bottom margin, inside the 1dp gap.
                    View childAt = parent.getChildAt(0);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childAt.getLayoutParams();
                    int left = CommonUtils.dpToPx(20.0F);
                    int top = childAt.getBottom() + params.bottomMargin;
                    int right = parent.getWidth() - CommonUtils.dpToPx(20.0F);
                    int bottom = top + CommonUtils.dpToPx(1.0F);
                    paint.setColor(0xfff5f5f5);
                    c.drawRect(left, top, right, bottom, paint);
                }
            }
        };
        recyclerView.addItemDecoration(itemDecoration);

        profileAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<BaseStyle>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, BaseStyle data) {
                // Only Preference rows with types 2 to 5 open a picker; the name row (type 1) has
                // no case because EditPreferenceItemView edits it inline.
                if (data instanceof Preference) {
                    Preference preference = (Preference) data;
                    switch (preference.type) {
                        case 2:
                            showBirthDayDialog(preference);
                            TraceManager.clickButton(TraceMataId.USER_PROFILE_BTN_BIRTHDAY, null);
                            break;
                        case 5:
                            showCitySelectDialog(preference);
                            TraceManager.clickButton(TraceMataId.USER_PROFILE_BTN_AREA, null);
                            break;
                        case 3:
                            showBabyGenderSelectDialog(preference);
                            break;
                        case 4:
                            showParentGenderSelectDialog(preference);
                            break;
                    }
                } else if (data instanceof Button) {
                    Button button = (Button) data;
                    switch (button.type) {
                        case 1:
                            // Save: with no pending changes this finishes at once; otherwise
                            // checkEnableBack starts the upload and returns false, and the upload
                            // callbacks finish the activity.
                            if (checkEnableBack()) {
                                finish();
                            }
                            break;
                        case 2:
                            // 登出账户
                            UserManager.getInstance().logout();
                            RxBus.getDefault().post(RxCode.LOGIN_STATE_CHANGE, new RxMessage(RxCode.LoginState.LOGOUT, null));
                            finish();
                            TraceManager.clickButton(TraceMataId.USER_PROFILE_BTN_EXIT, null);
                            break;
                    }

                }
            }
        });

        profileAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View view, int position) {
                // Only views carrying an ItemClickModel tag under this id are handled; its link
                // type picks the action.
                if (view.getTag(R.id.jaltalor_dynpage_click_item) instanceof ItemClickModel) {
                    ItemClickModel clickModel = (ItemClickModel) view.getTag(R.id.jaltalor_dynpage_click_item);
                    switch (clickModel.getLinkType()) {
                        // Java requires distinct case labels, so the LocalLink constants below
                        // cannot equal CUSTOM_SWITCH_LOGO (1).
                        case CUSTOM_SWITCH_LOGO:
                            showSelectHeadLogoDialog();
                            TraceManager.clickButton(TraceMataId.USER_PROFILE_BTN_LOGO, null);
                            break;
                        case LocalLink.CUSTOM_PAGE_BABY_LIKE:
                            // 我的订阅
                            jumpProxyActivity(3);
                            TraceManager.click(TraceMataId.USER_PROFILE_BTN_SUBSCRIBE, null);
                            break;
                        case LocalLink.CUSTOM_PAGE_BABY_BOUGHT:
                            // 我的购买
                            jumpProxyActivity(4);
                            TraceManager.click(TraceMataId.USER_PROFILE_BTN_BUY, null);
                            break;
                        case LocalLink.CUSTOM_PAGE_BABY_RECENT_PLAY:
                            // 最近播放
                            jumpProxyActivity(5);
                            TraceManager.click(TraceMataId.USER_PROFILE_BTN_RECENT_PLAY, null);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Opens a one-column picker on the cached baby gender list, preselected at the row's current
     * name. The trace event fires on every confirm, but the row and optChangeMap change only when
     * a different entry is chosen; the map gets the code while the row shows the name. A new
     * picker is built on each call.
     */
    private void showBabyGenderSelectDialog(final Preference preference) {
        final List<Person> personArrayList = getBabyGenderList();

        OnOptionsSelectListener options = new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Person person = personArrayList.get(options1);
                if ("1".equals(person.value)) {
                    TraceManager.clickButton(TraceMataId.USER_PROFILE_BTN_GENDER, "boy");
                } else {
                    TraceManager.clickButton(TraceMataId.USER_PROFILE_BTN_GENDER, "girl");
                }
                if (!person.name.equals(preference.value)) {
                    preference.value = person.name;
                    profileAdapter.notifyDataSetChanged();
                    optChangeMap.put(TAG_BABY_GENDER, person.value);
                }
            }
        };
        PickerOptions pickerOptions = new PickerOptions(1);
        pickerOptions.context = this;
        pickerOptions.optionsSelectListener = options;
        babyGenderOptionsPickerView = new OptionsPickerView(pickerOptions);
        babyGenderOptionsPickerView.setPicker(personArrayList);
        // findNameIndex falls back to 0 when the shown name is not in the list, for example the
        // single space getValueName returns for an unknown code.
        babyGenderOptionsPickerView.setSelectOptions(findNameIndex(preference.value, personArrayList));
        babyGenderOptionsPickerView.show();
    }

    /**
     * Same flow as showBabyGenderSelectDialog on the parent list; code "1" is traced as dad, any
     * other code as mom.
     */
    private void showParentGenderSelectDialog(final Preference preference) {
        final List<Person> personArrayList = getParentGenderList();

        OnOptionsSelectListener options = new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Person person = personArrayList.get(options1);
                if ("1".equals(person.value)) {
                    TraceManager.clickButton(TraceMataId.USER_PROFILE_BTN_PARENT, "dad");
                } else {
                    TraceManager.clickButton(TraceMataId.USER_PROFILE_BTN_PARENT, "mom");
                }
                if (!person.name.equals(preference.value)) {
                    preference.value = person.name;
                    profileAdapter.notifyDataSetChanged();
                    optChangeMap.put(TAG_PARENT_GENDER, person.value);
                }
            }
        };
        PickerOptions pickerOptions = new PickerOptions(1);
        pickerOptions.context = this;
        pickerOptions.optionsSelectListener = options;
        parentGenderOptionsPickerView = new OptionsPickerView(pickerOptions);
        parentGenderOptionsPickerView.setPicker(personArrayList);
        parentGenderOptionsPickerView.setSelectOptions(findNameIndex(preference.value, personArrayList));
        parentGenderOptionsPickerView.show();
    }

    /**
     * The city provider is created on first use and kept for later openings. The picker has two
     * linked columns, provinces and each province's cities, and opens with no preselection.
     */
    private void showCitySelectDialog(final Preference preference) {

        if (null == cityProvider) {
            cityProvider = new CityListUtil.Provider(this);
        }

        OnOptionsSelectListener options = new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes both the province list and the outer city list, so the two must
                // stay aligned. The value joins them with a hyphen: province P and city C give
                // "P-C", which is both shown and stored under TAG_CITY.
                String value = cityProvider.getProvinceList().get(options1).getName() + "-"
                        + cityProvider.getCityList().get(options1).get(options2);
                if (!value.equals(preference.value)) {
                    preference.value = value;
                    profileAdapter.notifyDataSetChanged();
                    optChangeMap.put(TAG_CITY, value);
                }
            }
        };
        PickerOptions pickerOptions = new PickerOptions(1);
        pickerOptions.context = this;
        pickerOptions.optionsSelectListener = options;
        cityOptionsPickerView = new OptionsPickerView(pickerOptions);
        cityOptionsPickerView.setPicker(cityProvider.getProvinceList(), cityProvider.getCityList());
        cityOptionsPickerView.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photoSelectHelper exists only after the head photo sheet was first opened; it consumes
        // the camera and album results.
        if (null != photoSelectHelper) {
            photoSelectHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        if (null != headLogoAlertView && headLogoAlertView.isShowing()) {
            headLogoAlertView.dismiss();
            return;
        }
        if (onlyProfileEdit) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (checkEnableBack()) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Returns true only when there is nothing to save. With pending changes it starts
     * uploadUpdateProfile as a side effect and returns false, and the upload callbacks later
     * finish the activity. While isUploading it returns false and does nothing, so repeated
     * presses do not send twice.
     */
    private boolean checkEnableBack() {

        if (isUploading) {
            return false;
        }
        if (optChangeMap.size() > 0) {
            uploadUpdateProfile();
            return false;
        }
        return true;
    }

    /**
     * Linear search for the first index whose name equals the argument; returns 0 if none matches
     * or the list is empty.
     */
    private int findNameIndex(String name, List<Person> personList) {
        int result = 0;
        for (int i = 0, size = personList.size(); i < size; i++) {
            if (personList.get(i).name.equals(name)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Built once and cached; list order is the picker order, and value holds the code stored in
     * BabyInfo.
     */
    private List<Person> getBabyGenderList() {
        if (null == babyGender) {
            babyGender = new ArrayList<>();
            babyGender.add(new Person("王子", "1"));
            babyGender.add(new Person("公主", "2"));
        }
        return babyGender;
    }

    private List<Person> getParentGenderList() {
        if (null == parentGender) {
            parentGender = new ArrayList<>();
            parentGender.add(new Person("宝爸", "1"));
            parentGender.add(new Person("宝妈", "2"));
        }
        return parentGender;
    }

    /**
     * Maps a stored code to its display name, e.g. "2" in the baby list gives 公主. An unknown or
     * null code yields a single space rather than null, so the row still gets text.
     */
    private String getValueName(String value, List<Person> personList) {
        for (int i = 0, size = personList.size(); i < size; i++) {
            if (personList.get(i).value.equals(value)) {
                return personList.get(i).name;
            }
        }
        return " ";
    }

    /**
     * Called by showSelectHeadLogoDialog before the sheet can reach takePhoto or openAlbum, so the
     * helper is never null there.
     */
    private void initPhotoSelectHelperIfNull() {

        if (null == photoSelectHelper) {
            photoSelectHelper = new PhotoSelectHelper(this) {
                @Override
                public void onGetPhotoSuccess(Uri uri) {
                    super.onGetPhotoSuccess(uri);
                    // The chosen local URI is kept as text on the head row, shown by its item
                    // view, and recorded under TAG_HEAD; uploadHeadLogo later uploads it from the
                    // map. Picking the same URI again records nothing.
                    if (profileAdapter.getItem(0) instanceof Head) {
                        Head head = (Head) profileAdapter.getItem(0);
                        if (!uri.toString().equals(head.headUrl)) {
                            head.headUrl = uri.toString();
                            profileAdapter.notifyDataSetChanged();
                            optChangeMap.put(TAG_HEAD, uri.toString());
                        }
                    }
                }
            };
        }
    }

    /**
     * Fills the fixed rows by index from babyInfo; each cast assumes the order built in initView.
     * Gender and parent codes become display names, and an empty location shows 点击设置. Values are
     * written straight to the rows, so loading records no changes.
     */
    private void renderBabyInfo(BabyInfo babyInfo) {

        Head head = (Head) profileAdapter.getItem(0);
        head.headUrl = babyInfo.getBabyImgUrl();
        Preference preferenceBabyName = (Preference) profileAdapter.getItem(2);
        preferenceBabyName.value = babyInfo.getBabyName();
        Preference preferenceBabyBirth = (Preference) profileAdapter.getItem(3);
        preferenceBabyBirth.value = babyInfo.getBabyBirth();
        Preference preferenceBabyGender = (Preference) profileAdapter.getItem(4);
        preferenceBabyGender.value = getValueName(babyInfo.getBabySex(), getBabyGenderList());
        Preference preferenceBabyParent = (Preference) profileAdapter.getItem(5);
        preferenceBabyParent.value = getValueName(babyInfo.getBabyParent(), getParentGenderList());
        Preference preferenceBabyLocation = (Preference) profileAdapter.getItem(6);
        preferenceBabyLocation.value = TextUtils.isEmpty(babyInfo.getBabyLocation()) ? "点击设置" : babyInfo.getBabyLocation();
        profileAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a year-month-day picker starting at the row's date, limited to 1 January 1949 through
     * today.
     */
    private void showBirthDayDialog(final Preference preference) {

        Calendar currentDate = Calendar.getInstance();
        String[] items = preference.value.split("-");
        // Only a value with three hyphen-separated parts sets the start date; otherwise the picker
        // opens at today. Calendar months are zero-based, so "2018-01-01" gives year 2018, month
        // 0, day 1.
        if (items.length == 3) {
            int year = Integer.valueOf(items[0]);
            int month = Integer.valueOf(items[1]) - 1;
            int date = Integer.valueOf(items[2]);
            currentDate.set(Calendar.YEAR, year);
            currentDate.set(Calendar.MONTH, month);
            currentDate.set(Calendar.DATE, date);
        }
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.YEAR, 1949);
        startDate.set(Calendar.MONTH, 0);
        startDate.set(Calendar.DATE, 1);
        Calendar endDate = Calendar.getInstance();

        //时间选择器
        timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The month is shifted back to one-based and no part is zero-padded, so 5 March
                // 2019 becomes "2019-3-5". A stored "2019-03-05" differs as text, so picking that
                // same date records a change.
                String value = "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
                if (!value.equals(preference.value)) {
                    preference.value = value;
                    profileAdapter.notifyDataSetChanged();
                    optChangeMap.put(TAG_BIRTHDAY, value);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCyclic(new boolean[]{false, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDate(currentDate)
                .setRangDate(startDate, endDate)
                .build();
        timePickerView.show();
    }

    /**
     * The action sheet is built once and reused; item 0 takes a photo and item 1 opens the album.
     * A PermissionException from either opens a permission request dialog for the permissions it
     * names.
     */
    private void showSelectHeadLogoDialog() {
        initPhotoSelectHelperIfNull();
        if (null == headLogoAlertView) {
            headLogoAlertView = new AlertView(null, null,
                    "取消", null,
                    new String[]{"拍照", "从相册中选择"},
                    this, AlertView.Style.ActionSheet,
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(final Object object, final int position) {
                            switch (position) {
                                case 0:
                                    try {
                                        photoSelectHelper.takePhoto();
                                    } catch (PermissionException e) {
                                        PermissionUtil.requestPermissionDialog(BabyProfileActivity.this, e.getPermissions());
                                    }
                                    break;
                                case 1:
                                    try {
                                        photoSelectHelper.openAlbum();
                                    } catch (PermissionException e) {
                                        PermissionUtil.requestPermissionDialog(BabyProfileActivity.this, e.getPermissions());
                                    }
                                    break;
                            }
                        }
                    }
            );
        }
        headLogoAlertView.setCancelable(true).show();
    }

    /**
     * 更新Profile数据
     */
    private void updateProfile(final boolean updateImage) {

        // Sends babyInfo with all copied edits; true is passed only after a head image was
        // uploaded. Both outcomes clear isUploading and finish the activity, so a failed update
        // closes the page after its toast; only success posts BABY_PROFILE_CHANGE and sets
        // RESULT_OK.
        new BabyProfileViewModel(this, new BabyProfileNavigator() {
            @Override
            public void showBabyProfileSuccess(BabyInfo babyInfo) {
                RxBus.getDefault().post(RxCode.BABY_PROFILE_CHANGE, new RxMessage(0, null));
                isUploading = false;
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void showBabyProfileFailure() {
                ToastUtil.showToast("宝宝信息更新失败！");
                isUploading = false;
                finish();
            }
        }).updateBabyProfile(babyInfo, updateImage);
    }

    /**
     * 上传图片
     */
    private void uploadHeadLogo(final int key) {

        // Uploads the local image URI stored under key. On success the returned relative path
        // replaces babyInfo's image URL before the profile is sent. On failure, more than one
        // pending entry means other fields changed too, so the profile is still sent without the
        // image; with only the head pending the page just closes.
        new UploadImageViewModel(this, new UploadImageNavigator() {
            @Override
            public void onUploadImageSuccess(UploadImage.Result result) {
                // 更新用户图片
                babyInfo.setBabyImgUrl(result.getRelativeDiskPath());
                // 更新资料
                updateProfile(true);
            }

            @Override
            public void onUploadImageFailure() {
                isUploading = false;
                ToastUtil.showToast("上传头像失败");
                // 判断是否有更新个人资料
                if (optChangeMap.size() > 1) {
                    updateProfile(false);
                } else {
                    finish();
                }
            }
        }).uploadImage(optChangeMap.get(key));
    }

    /**
     * Copies each pending edit into babyInfo by key. keyAt walks keys in ascending order, so
     * TAG_HEAD (1) comes first and its upload starts before the other fields are copied. With no
     * head change the profile is sent here; otherwise uploadHeadLogo's callbacks send it. Example:
     * {2: name, 6: city} sets name and location, then calls updateProfile(false).
     */
    private void uploadUpdateProfile() {
        isUploading = true;
        boolean changeHead = false;
        for (int index = 0, size = optChangeMap.size(); index < size; index++) {
            int key = optChangeMap.keyAt(index);
            switch (key) {
                case TAG_HEAD:
                    changeHead = true;
                    uploadHeadLogo(key);
                    break;
                case TAG_NAME:
                    babyInfo.setBabyName(optChangeMap.get(key));
                    break;
                case TAG_BIRTHDAY:
                    babyInfo.setBabyBirth(optChangeMap.get(key));
                    break;
                case TAG_BABY_GENDER:
                    babyInfo.setBabySex(optChangeMap.get(key));
                    break;
                case TAG_PARENT_GENDER:
                    babyInfo.setBabyParent(optChangeMap.get(key));
                    break;
                case TAG_CITY:
                    babyInfo.setBabyLocation(optChangeMap.get(key));
                    break;
            }
        }
        // 判断是否有上传头像
        if (!changeHead) {
            updateProfile(false);
        }
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void addSubscription(Subscription subscription) {

    }

    /**
     * Wraps the jump type in a JumpProxy passed as the "jumpProxy" extra to JumpProxyActivity.
     */
    public final void jumpProxyActivity(int jumpType) {
        JumpProxy jumpProxy = new JumpProxy(jumpType);
        Intent intent = new Intent(this, JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpProxy);
        startActivity(intent);
    }

    /**
     * A picker entry: name is shown in the row, value is the code kept in BabyInfo and
     * optChangeMap.
     */
    class Person {

        public String name;
        public String value;

        public Person(String name, String value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Returns the display name, so the entry reads as that name wherever it is turned into
         * text.
         */
        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * Shows a Button row's label; taps are handled by the adapter's item click listener using the
     * Button model.
     */
    class ButtonItemView extends BaseView implements ItemRender<Button> {

        public TextView tvButton;

        public ButtonItemView(Context context) {
            super(context);
        }

        @Override
        public void initData() {

        }

        @Override
        public void initView() {
            tvButton = findViewById(R.id.tv_button);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_button;
        }

        @Override
        public void renderItem(int pos, Button data) {
            tvButton.setText(data.name);
        }
    }

    /**
     * A button row; in the item click listener type 1 saves and type 2 logs out.
     */
    class Button implements BaseStyle {

        public String name;
        public int type;

        public Button(String name, int type) {
            this.name = name;
            this.type = type;
        }

        @Override
        public int getStyleType() {
            return ProfileAdapter.STYLE_ITEM_BUTTON;
        }
    }

    /**
     * Head row for the settings layout. Being static, it reaches only static members such as
     * CUSTOM_SWITCH_LOGO; a tap anywhere on the row asks to change the photo.
     */
    static class HeadListItemView extends BaseView implements ItemRender<HeadList> {

        public PlayerCircleImageView ivLogo;

        public HeadListItemView(Context context) {
            super(context);
        }

        @Override
        public void initData() {

        }

        @Override
        public void initView() {
            ivLogo = findViewById(R.id.iv_logo);
            ivLogo.setStyle(0, 0, 0x22ffffff);
            findViewById(R.id.layout_item_baby_head).setOnClickListener(this);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_head_list;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.layout_item_baby_head) {
                callAdapterClick(v, new ItemClickModel(CUSTOM_SWITCH_LOGO, null, null));
            }
        }

        @Override
        public void renderItem(int pos, HeadList data) {
            // An empty URL shows the default head image; otherwise the image is loaded with the
            // default as placeholder and error image and set on the view when ready.
            if (TextUtils.isEmpty(data.headUrl)) {
                ivLogo.setImageResource(R.mipmap.jaltalor_bg_default_load_head_a);
            } else {
                ImageLoader.with(getContext())
                        .load(data.headUrl)
                        .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                        .error(R.mipmap.jaltalor_bg_default_load_head_a)
                        .into(new ImageLoader.Target() {
                            @Override
                            public void onResourceReady(Drawable drawable) {
                                ivLogo.setImageDrawable(drawable);
                            }
                        });
            }
        }
    }

    /**
     * Same data as Head, including headUrl, but a distinct style so it gets HeadListItemView;
     * subclassing keeps the casts to Head in renderBabyInfo and the photo callback valid.
     */
    class HeadList extends Head {

        @Override
        public int getStyleType() {
            return ProfileAdapter.STYLE_ITEM_HEAD_LIST;
        }
    }

    /**
     * headUrl holds the URL from BabyInfo or, after a photo is picked, the local URI as text.
     */
    class Head implements BaseStyle {

        public String headUrl;

        @Override
        public int getStyleType() {
            return ProfileAdapter.STYLE_ITEM_HEAD;
        }
    }

    /**
     * Head row for the full layout with four tap targets: the logo asks to change the photo, and
     * the like, bought and recent play areas send LocalLink types that the activity turns into
     * page jumps.
     */
    static class HeadItemView extends BaseView implements ItemRender<Head> {

        public PlayerCircleImageView ivLogo;

        public HeadItemView(Context context) {
            super(context);
        }

        @Override
        public void initData() {

        }

        @Override
        public void initView() {
            ivLogo = findViewById(R.id.iv_logo);
            ivLogo.setStyle(0, CommonUtils.dpToPx(6.0F), 0x22ffffff);
            ivLogo.setOnClickListener(this);
            findViewById(R.id.layout_like).setOnClickListener(this);
            findViewById(R.id.layout_bought).setOnClickListener(this);
            findViewById(R.id.layout_recent_play).setOnClickListener(this);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_head;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_logo) {
                callAdapterClick(v, new ItemClickModel(CUSTOM_SWITCH_LOGO, null, null));

            } else if (id == R.id.layout_like) {
                // 我的订阅
                callAdapterClick(v, new ItemClickModel(LocalLink.CUSTOM_PAGE_BABY_LIKE, null, null));

            } else if (id == R.id.layout_bought) {
                // 我的购买
                callAdapterClick(v, new ItemClickModel(LocalLink.CUSTOM_PAGE_BABY_BOUGHT, null, null));

            } else if (id == R.id.layout_recent_play) {
                // 最近播放
                callAdapterClick(v, new ItemClickModel(LocalLink.CUSTOM_PAGE_BABY_RECENT_PLAY, null, null));

            }
        }

        @Override
        public void renderItem(int pos, Head data) {
            if (TextUtils.isEmpty(data.headUrl)) {
                ivLogo.setImageResource(R.mipmap.jaltalor_bg_default_load_head_a);
            } else {
                ImageLoader.with(getContext())
                        .load(data.headUrl)
                        .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                        .error(R.mipmap.jaltalor_bg_default_load_head_a)
                        .into(new ImageLoader.Target() {
                            @Override
                            public void onResourceReady(Drawable drawable) {
                                ivLogo.setImageDrawable(drawable);
                            }
                        });
            }
        }
    }

    /**
     * A label and value row. type picks the action: 1 name (inline), 2 birthday, 3 baby gender, 4
     * parent, 5 city. value is display text, which for the gender rows differs from the stored
     * code.
     */
    class Preference implements BaseStyle {

        public String title;
        public String value;
        public int type;

        public Preference(String title, String value, int type) {
            this.title = title;
            this.value = value;
            this.type = type;
        }

        @Override
        public int getStyleType() {
            return ProfileAdapter.STYLE_ITEM_PREFERENCE;
        }
    }

    /**
     * Renders as an editable text row through STYLE_ITEM_PREFERENCE_EDIT; only the name row uses
     * it.
     */
    class EditPreference extends Preference {

        public EditPreference(String title, String value, int type) {
            super(title, value, type);
        }

        @Override
        public int getStyleType() {
            return ProfileAdapter.STYLE_ITEM_PREFERENCE_EDIT;
        }
    }

    class PreferenceItemView extends BaseView implements ItemRender<Preference> {

        public TextView tvTitle;
        public TextView tvValue;

        public PreferenceItemView(Context context) {
            super(context);
        }

        @Override
        public void initData() {

        }

        @Override
        public void initView() {
            tvTitle = findViewById(R.id.tv_title);
            tvValue = findViewById(R.id.tv_value);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_preference;
        }

        @Override
        public void renderItem(int pos, Preference data) {
            tvTitle.setText(data.title);
            tvValue.setText(data.value);
        }
    }

    /**
     * Editable name row sharing the activity's optChangeMap, so typing records TAG_NAME and
     * disables swipe-back through the overridden put.
     */
    class EditPreferenceItemView extends BaseView implements ItemRender<EditPreference> {

        public EditText tvValue;
        public TextView tvTitle;
        /**
         * The row currently bound; null until the first renderItem, so text changes before binding
         * are ignored.
         */
        public EditPreference preference;
        public SparseArray<String> optChangeMap;

        public EditPreferenceItemView(Context context, SparseArray<String> optChangeMap) {
            super(context);
            this.optChangeMap = optChangeMap;
        }

        @Override
        public void initData() {

        }

        @Override
        public void initView() {
            tvTitle = findViewById(R.id.tv_title);
            tvValue = findViewById(R.id.tv_value);
            tvValue.setFilters(new InputFilter[]{new CustomCoinNameFilter(10)});
            tvValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (null != preference) {
                        String value = s.toString();
                        // Only a real change is recorded, and each keystroke replaces the TAG_NAME
                        // entry, so the map holds the latest text. Clearing with the delete icon
                        // records an empty name.
                        if (!preference.value.equals(value)) {
                            preference.value = value;
                            optChangeMap.put(TAG_NAME, value);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            findViewById(R.id.iv_delete_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvValue.setText("");
                }
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_preference_edit;
        }

        @Override
        public void renderItem(int pos, EditPreference data) {
            // preference must be set before setText: the watcher then compares against the new
            // row's own value and records nothing, and on a recycled view the previously bound row
            // is not overwritten.
            preference = data;
            tvTitle.setText(data.title);
            tvValue.setText(data.value);
        }
    }

    class ProfileAdapter extends MultiRecyclerAdapter {

        public static final int STYLE_ITEM_HEAD = 1;
        public static final int STYLE_ITEM_PREFERENCE = 2;
        public static final int STYLE_ITEM_BUTTON = 3;
        public static final int STYLE_ITEM_PREFERENCE_EDIT = 4;
        /**
         * These style numbers must stay distinct from each other and from
         * ChannelAdapter.Style.OTHER_DIVIDER, which the view switch also uses as a case label.
         */
        public static final int STYLE_ITEM_HEAD_LIST = 11;

        public ProfileAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseRecyclerAdapter.IViewHolderCallback getViewHolderCallback() {
            return new BaseRecyclerAdapter.ViewHolderCallback() {
                @Override
                public View getRecyclerItemView(int viewType) {
                    switch (viewType) {
                        case STYLE_ITEM_HEAD_LIST:
                            return new HeadListItemView(context);

                        case ChannelAdapter.Style.OTHER_DIVIDER:
                            return new DividerView(context);

                        case STYLE_ITEM_HEAD:
                            return new HeadItemView(context);

                        case STYLE_ITEM_PREFERENCE:
                            return new PreferenceItemView(context);

                        case STYLE_ITEM_BUTTON:
                            return new ButtonItemView(context);

                        case STYLE_ITEM_PREFERENCE_EDIT:
                            // Passes the activity's own optChangeMap, so name edits join the same
                            // pending set as the pickers.
                            return new EditPreferenceItemView(context, optChangeMap);
                    }
                    // Any other view type gets an empty View, so an unknown row shows nothing.
                    return new View(context);
                }
            };
        }
    }
}
