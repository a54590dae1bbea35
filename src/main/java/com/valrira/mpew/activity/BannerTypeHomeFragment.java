/*
 * Drives a course app's home screen. It builds a rotating ad banner, a horizontal strip of free
 * videos and a vertical list of featured courses, then fills them from a home request and a
 * separate free-course request. initNetwork creates the Retrofit service that every request method
 * needs and starts both loads; it runs again each time the fragment becomes visible, while
 * pull-to-refresh repeats only the home request. The home response is copied into lists that the
 * adapters and click handlers share, so a click position indexes a list filled in the same order.
 * A lazily built dialog lists zero-price courses, and claiming one chains an order submission into
 * a quick payment and then updates the dialog's counts in place.
 */
package com.valrira.mpew.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.cjktloading.WebViewCjktRefreshView;
import com.valrira.mpew.R;
import com.valrira.mpew.adapter.RvZeroPriceCourseAdapter;
import com.valrira.mpew.baseclass.BaseResponse;
import com.valrira.mpew.bean.MobileHomeBean;
import com.valrira.mpew.bean.MyExcellentCourseBean;
import com.valrira.mpew.bean.OrderInfoBean;
import com.valrira.mpew.bean.SubmitOrderBean;
import com.valrira.mpew.bean.ZeroPriceCourseBean;
import com.valrira.mpew.callback.HttpCallback;
import com.valrira.mpew.net.APIService;
import com.valrira.mpew.net.InterceptorHelper;
import com.valrira.mpew.net.RetrofitBuilder;
import com.valrira.mpew.net.TokenStore;
import com.valrira.mpew.utils.dialog.MyDailogBuilder;
import com.valrira.mpew.view.RoundImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import adapters.ExcellentCourseAdapter;
import adapters.FreeCourseAdapter;
import adapters.LoadingHelper;

import base.BaseFragment;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import contract.FragmentContract;

import utils.AppConfig;
import utils.AppInstalledChecker;
import utils.DisplayUtils;
import utils.ScreenUtils;
import utils.SpaceItemDecoration;

import prefs.SharedPrefs;
import statusbar.StatusBarUtils;

/**
 * 首页
 */
public class BannerTypeHomeFragment extends BaseFragment implements FragmentContract, CanRefreshLayout.OnRefreshListener {
    /**
     * Adapter for the zero-price dialog list. It stays null until showZeroPriceDialog first builds
     * the dialog, and loadFreeChapter checks that before refreshing it.
     */
    private RvZeroPriceCourseAdapter zeroPriceAdapter;
    private boolean firstLoad = true;
    /**
     * Number of zero-price courses whose have_buy is 1. It is recounted on each free-course load
     * and raised by one per successful claim, and the dialog text shows the list size minus this
     * value.
     */
    private int claimedCount;
    @BindView(R.id.crl_refresh)
    public CanRefreshLayout crlRefresh;
    @BindView(R.id.can_refresh_header)
    public WebViewCjktRefreshView crlRefreshHeader;
    private View rootView;
    /**
     * Both dialogs are built on first use and then kept, so later taps only call show on the same
     * instance.
     */
    private AlertDialog freeCourseDialog, serviceDialog;
    @BindView(R.id.iv_free_course)
    public ImageView ivFreeCourse;
    @BindView(R.id.iv_get_zero_price_course)
    public ImageView ivShowFreeCourseDialog;
    private boolean notFirstRun;
    private LoadingHelper loadingHelper;
    @BindView(R.id.ll_topbar_customservice)
    public LinearLayout llServise;
    private PopupWindow popupWindow;
    /**
     * Set only when showZeroPriceDialog builds the dialog. loadFreeChapter writes tvFreeCourseNum
     * only once zeroPriceAdapter exists, which is assigned in that same build.
     */
    private TextView tvFreeCourseNum, tvMyZeroPriceCourse;
    private RecyclerView rvGetFreeCourse;
    @BindView(R.id.view_home_mask)
    public View mask;
    @BindView(R.id.banner)
    public ConvenientBanner banner;
    /**
     * Course id passed to every home request, both from initNetwork and from onRefresh.
     */
    private String defaultCourseId = String.valueOf(472);
    /**
     * Creates one BannerImageHolder per banner page; it is kept so the pages can be set again with
     * it after each load.
     */
    private CBViewHolderCreator bannerAdapter;
    private APIService apiService;
    private Retrofit retrofit;
    /**
     * Ads shown by the banner, refilled in place rather than replaced. The banner click handler
     * reads the ad at the clicked position from this list.
     */
    private List<MobileHomeBean.AdsEntity> ads;
    private ExcellentCourseAdapter excellentAdapter;
    private FreeCourseAdapter freeCourseAdapter;
    /**
     * Courses from the latest home response, in server order. The featured-list click reads id and
     * sid from here at the clicked position.
     */
    public List<MyExcellentCourseBean> hotCourses;
    @BindView(R.id.rl_bottom_loadmore)
    public RelativeLayout rlLoadmore;
    @BindView(R.id.rl_excellent_course)
    public RecyclerView rvExcellentCourse;
    @BindView(R.id.rv_free_course)
    public RecyclerView rvFreeCourse;
    /**
     * Display copy that syncExcellentCourses builds from hotCourses in the same order and hands to
     * the featured adapter.
     */
    public List<MyExcellentCourseBean> excellentCourses;
    /**
     * freeImgUrls and freeCourses are filled side by side, so index i in the image strip matches
     * entry i in freeCourses, which the free-strip click reads.
     */
    private List<String> freeImgUrls;
    private List<MobileHomeBean.FreesEntity> freeCourses;
    private int pageIndex;
    private String[] tabTitles;
    /**
     * Chapter from the latest home response. It is null until one arrives and is opened by the
     * free-course image.
     */
    private MobileHomeBean.Bookable_chapterEntity bookableChapter;
    private ListView listView;
    /**
     * Replaced by the response list from loadFreeChapter, which may be null, so the dialog button
     * checks for null as well as empty.
     */
    private List<ZeroPriceCourseBean.DataEntity> zeroPriceCourses = new ArrayList<>();
    private List<OrderInfoBean.OrderCommonBean> orderCommonList = new ArrayList<>();
    private String homeIndex = null;

    /**
     * Sizes the banner and connects the empty lists to their adapters. The adapters then hold the
     * same list objects that the load callbacks later clear and refill.
     */
    @Override
    public void initViews(View rootView) {
        ads = new LinkedList<>();
        hotCourses = new ArrayList<>();
        freeImgUrls = new ArrayList<>();
        excellentCourses = new ArrayList<>();
        freeCourses = new ArrayList<>();
        // Banner width is the screen width minus 30 dp, matching the 15 dp margins set on each
        // side below. For a 1080 px wide screen where 30 dp comes to 90 px, the banner is 990 px
        // wide and (int)(990 × 0.515) = 509 px tall.
        int screenWidth = ScreenUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 30);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.515f));
        params.setMargins(DisplayUtils.dp2px(context, 15), 0, DisplayUtils.dp2px(context, 15), 0);
        banner.setLayoutParams(params);
        // Pages turn every 3000 ms. The dots use the unselected and selected drawables in that
        // order and are centered horizontally.
        banner.setPointViewVisible(true).startTurning(3000)
                .setPageIndicator(new int[]{R.drawable.home_icon_bannerdot_unselected, R.drawable.home_icon_bannerdot_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        bannerAdapter = new CBViewHolderCreator() {
            @Override
            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        };
        // Pages start empty; loadMobileHome fills ads and sets the pages again.
        banner.setPages(bannerAdapter, ads);

        freeCourseAdapter = new FreeCourseAdapter(getActivity(), freeImgUrls);
        rvFreeCourse.setAdapter(freeCourseAdapter);
        rvFreeCourse.setHasFixedSize(true);
        LinearLayoutManager freeLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvFreeCourse.setLayoutManager(freeLayoutManager);
        // The decoration is given 10 dp, which spaces the free-course images along the horizontal
        // strip.
        rvFreeCourse.addItemDecoration(new SpaceItemDecoration(context, 0, DisplayUtils.dp2px(context, 10), -1));

        excellentAdapter = new ExcellentCourseAdapter(getActivity(), excellentCourses);
        rvExcellentCourse.setAdapter(excellentAdapter);
        // With nested scrolling off, the featured list does not take part in nested scrolling with
        // the enclosing page.
        rvExcellentCourse.setNestedScrollingEnabled(false);
        LinearLayoutManager excellentLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvExcellentCourse.setLayoutManager(excellentLayoutManager);

        // Pull-to-refresh calls back into onRefresh on this fragment.
        crlRefresh.setOnRefreshListener(this);
        crlRefresh.setRefreshBackgroundColor(ContextCompat.getColor(context, R.color.theme_color));
    }

    /**
     * Attaches click behavior for the dialog button, banner, both lists, load more, the free
     * chapter image and the customer-service dialog. Each handler reads the shared lists at click
     * time, so it sees whatever the latest load put there.
     */
    @Override
    public void bindListeners() {
        ivShowFreeCourseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is null when the last free-course response had no data and empty when
                // it had an empty list. Both cases give a toast instead of the dialog.
                if (zeroPriceCourses == null || zeroPriceCourses.size() == 0) {
                    Toast.makeText(context, "您已无0元课程可以领取", Toast.LENGTH_SHORT).show();
                } else {
                    showZeroPriceDialog();
                }
            }
        });
        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes ads, the same list whose pages the banner is showing.
                String jumpUrl = ads.get(position).getLinkurl();
                Intent intent = new Intent(context, WebDisActivity.class);
                intent.putExtra("jump_url", jumpUrl);
                startActivity(intent);
            }
        });

        excellentAdapter.setOnItemClickListener(new ExcellentCourseAdapter.ExcellentCourseClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                // Clicks come from the featured adapter, which shows excellentCourses, but ids are
                // read from hotCourses. This works because syncExcellentCourses copies in the same
                // order, so both lists share positions.
                intent.putExtra("cid", hotCourses.get(position).getId());
                intent.putExtra("subject_id", hotCourses.get(position).getSid());
                startActivity(intent);
            }
        });
        freeCourseAdapter.setOnItemClickListener(new FreeCourseAdapter.FreeCourseClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, VideoFullActivity.class);
                Bundle bundle = new Bundle();
                // A position in the image strip equals the index in freeCourses, because
                // loadMobileHome appends to both lists in one loop.
                bundle.putString("pl_id", freeCourses.get(position).getPl_id());
                bundle.putString("shareId", freeCourses.get(position).getId());
                bundle.putString("title", freeCourses.get(position).getTitle());
                bundle.putString("picUrl", freeCourses.get(position).getImg());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //加载更多
        rlLoadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Load more is left to the host activity. If the host does not implement
                // OnLoadMoreListener, the tap does nothing.
                if (getActivity() instanceof OnLoadMoreListener) {
                    ((OnLoadMoreListener) getActivity()).onLoadMore();
                }
            }
        });
        ivFreeCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the home data has loaded there is no chapter to open.
                if (bookableChapter == null) {
                    return;
                }
                Intent intent = new Intent(context, HomeFreeVideoDetailActivity.class);
                intent.putExtra("cid", bookableChapter.getId());
                startActivity(intent);
            }
        });
        llServise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built on the first tap only, so the ID lookup and clipboard copy
                // below run just then; later taps show the kept dialog.
                if (serviceDialog == null) {
                    View contentView = LayoutInflater.from(context).inflate(R.layout.service_dialog_layout, null, false);
                    ImageView ivClose = contentView.findViewById(R.id.iv_close);
                    TextView tvWeChatId = contentView.findViewById(R.id.tv_wechat_id);
                    String wxId = "";
                    // A stored value of "0" counts as unset, and the built-in ID is used instead.
                    if (!SharedPrefs.getString(context, "wx_id").equals("0")) {
                        wxId = SharedPrefs.getString(context, "wx_id");
                    } else {
                        wxId = "13000000000";
                    }
                    tvWeChatId.setText("微信号 " + wxId + " 已复制");
                    LinearLayout llJumpToQQ = contentView.findViewById(R.id.ll_jump_qq);
                    LinearLayout llJumpToWeChat = contentView.findViewById(R.id.ll_jump_wechat);
                    //复制微信到粘贴板
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The ID is copied as soon as the dialog is built, which is why the text
                    // already says it has been copied.
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", wxId));

                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            serviceDialog.dismiss();
                        }
                    });

                    llJumpToWeChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Without the app installed only a toast is shown, as for QQ below.
                            if (!AppInstalledChecker.isInstalled(context, "com.tencent.mm")) {
                                Toast.makeText(context, "未检测到微信，请先安装微信~", Toast.LENGTH_SHORT).show();
                                serviceDialog.dismiss();
                                return;
                            }
                            // Opens the chat app's launcher activity directly through an explicit
                            // component, with NEW_TASK so it starts in its own task.
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivity(intent);
                            serviceDialog.dismiss();
                        }
                    });
                    llJumpToQQ.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Either of two package names counts as installed, and the app is then
                            // opened with a custom-scheme chat URI. The dialog closes in both
                            // branches.
                            if (AppInstalledChecker.isInstalled(context, "com.tencent.mobileqq") || AppInstalledChecker.isInstalled(context, "com.tencent.tim")) {
                                context.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + "100000000")));
                            } else {
                                Toast.makeText(context, "未检测到QQ，请先安装QQ~", Toast.LENGTH_SHORT).show();
                            }
                            serviceDialog.dismiss();
                        }
                    });
                    serviceDialog = new MyDailogBuilder(context)
                            .setView(contentView, true)
                            .setWidthRatio(0.86f)
                            .setCancelable(false)
                            .create().show();
                } else {
                    serviceDialog.show();
                }
            }
        });
    }

    /**
     * The status bar color is set on every call, but the layout is inflated only once. The same
     * root view is returned afterwards, so views bound to it keep their state.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        StatusBarUtils.setStatusBarColor(getActivity(), ContextCompat.getColor(context, R.color.theme_color));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_banner_type_homepage, container, false);
        }
        return rootView;
    }

    /**
     * Auto-turning stops while the fragment is hidden. When it is shown again, turning restarts at
     * 3000 ms and the status bar color is reapplied.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (banner.isTurning()) {
                banner.stopTurning();
            }
        } else {
            if (!banner.isTurning()) {
                banner.startTurning(3000);
            }
            StatusBarUtils.setStatusBarColor(getActivity(), ContextCompat.getColor(context, R.color.theme_color));
        }
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads with homeIndex, so a null value means the request without an
        // index.
        loadMobileHome(defaultCourseId, homeIndex);
    }

    /**
     * Builds the client with a logging interceptor, a token interceptor and Gson conversion, then
     * starts the home and free-course loads. Each call makes a new Retrofit and service.
     * apiService must exist before any load or order click, since they all call it.
     */
    @Override
    public void initNetwork() {
        RetrofitBuilder builder = new RetrofitBuilder()
                .addLogInterceptor()
                .addInterceptor(InterceptorHelper.getTokenInterceptor())
                .addConverterFactory(GsonConverterFactory.create());
        AppConfig.getInstance();
        retrofit = builder.baseUrl("https://api.courses.example/").build();
        apiService = retrofit.create(APIService.class);
        // The first load goes through the request without an index.
        loadMobileHome(defaultCourseId, null);
        loadFreeChapter();
    }

    /**
     * Runs initNetwork each time the fragment becomes visible, which rebuilds the client and
     * repeats both loads.
     */
    @Override
    public void onUserVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            initNetwork();
        }
    }

    private void resetState() {

    }

    //请求首页数据方法
    public void loadMobileHome(String id, String index) {
        // A null index picks the request without an index; otherwise the index is sent too. Both
        // branches handle the response the same way.
        if (index == null) {
            // Both tokens are read from TokenStore at call time, so each load sends the current
            // values.
            apiService.getMobileHomeAndToken(id, TokenStore.getTokenStore().getToken(), TokenStore.getTokenStore().getCsrfToken()).enqueue(new HttpCallback<BaseResponse<MobileHomeBean>>() {
                @Override
                public void onError(int statusCode, String msg) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    crlRefresh.refreshComplete();
                    // This request shows no indicator itself, so hideLoading here may close the
                    // one that loadFreeChapter opened.
                    hideLoading();
                }

                @Override
                public void onSuccess(Call<BaseResponse<MobileHomeBean>> call, BaseResponse<MobileHomeBean> response) {
                    MobileHomeBean mobileHomeBean = response.getData();
                    // ads is cleared even when the response has none; the banner is then told, so
                    // it shows no pages rather than the old ones.
                    ads.clear();
                    if (mobileHomeBean.getAds() != null && mobileHomeBean.getAds().size() != 0) {
                        for (MobileHomeBean.AdsEntity adsBean : mobileHomeBean.getAds()) {
                            ads.add(adsBean);
                        }
                        banner.notifyDataSetChanged();
                        // A single ad is shown without looping or dots, while two or more loop
                        // with dots. The pages are then set again from the refilled list.
                        if (ads.size() == 1) {
                            banner.setCanLoop(false);
                            banner.setPointViewVisible(false);
                        } else {
                            banner.setCanLoop(true);
                            banner.setPointViewVisible(true);
                        }
                        banner.setPages(bannerAdapter, ads);
                    } else {
                        banner.notifyDataSetChanged();
                        Toast.makeText(context, "出现异常，请重试！", Toast.LENGTH_SHORT).show();
                    }

                    // Both free lists are cleared before the loop, so the strip shows only this
                    // response's items.
                    freeCourses.clear();
                    freeImgUrls.clear();
                    for (MobileHomeBean.FreesEntity freesBean : mobileHomeBean.getFrees()) {
                        freeImgUrls.add(freesBean.getImg());
                        freeCourses.add(freesBean);
                    }
                    if (freeImgUrls != null) {
                        freeCourseAdapter.refreshData(freeImgUrls);
                    }

                    // Each hot course becomes a display bean, with the buyer count turned into a
                    // string. id and sid are kept here for the click handler.
                    hotCourses.clear();
                    for (MobileHomeBean.HotsEntity hotsBean : mobileHomeBean.getHots()) {
                        MyExcellentCourseBean bean = new MyExcellentCourseBean();
                        bean.setPrice(hotsBean.getPrice());
                        bean.setBuyCount(String.valueOf(hotsBean.getBuyers()));
                        bean.setImgUrl(hotsBean.getPic_url());
                        bean.setTest(hotsBean.getQ_num());
                        bean.setVideo(hotsBean.getTotal_videos());
                        bean.setTitle(hotsBean.getTitle());
                        bean.setYprice(hotsBean.getYprice());
                        bean.setId(hotsBean.getId());
                        bean.setSid(hotsBean.getSid());
                        bean.setY_mprice(hotsBean.getY_mprice());
                        bean.setMprice(hotsBean.getMprice());
                        hotCourses.add(bean);
                    }
                    // This runs after the loop because it copies hotCourses into the list the
                    // featured adapter shows.
                    syncExcellentCourses();
                    // Replaced on every successful load, so the free-course image opens the latest
                    // chapter. It becomes null if the response carries none, and the click then
                    // does nothing.
                    bookableChapter = mobileHomeBean.getBookable_chapter();
                    crlRefresh.refreshComplete();
                    hideLoading();
                }
            });
        } else {
            // Same handling as the branch above, with the index also sent to the server.
            apiService.getMobileHomeWithIndexAndToken(id, index, TokenStore.getTokenStore().getToken(), TokenStore.getTokenStore().getCsrfToken()).enqueue(new HttpCallback<BaseResponse<MobileHomeBean>>() {
                @Override
                public void onError(int statusCode, String msg) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    crlRefresh.refreshComplete();
                    hideLoading();
                }

                @Override
                public void onSuccess(Call<BaseResponse<MobileHomeBean>> call, BaseResponse<MobileHomeBean> response) {
                    MobileHomeBean mobileHomeBean = response.getData();
                    ads.clear();
                    if (mobileHomeBean.getAds() != null && mobileHomeBean.getAds().size() != 0) {
                        for (MobileHomeBean.AdsEntity adsBean : mobileHomeBean.getAds()) {
                            ads.add(adsBean);
                        }
                        banner.notifyDataSetChanged();
                        if (ads.size() == 1) {
                            banner.setCanLoop(false);
                            banner.setPointViewVisible(false);
                        } else {
                            banner.setCanLoop(true);
                            banner.setPointViewVisible(true);
                        }
                        banner.setPages(bannerAdapter, ads);
                    } else {
                        banner.notifyDataSetChanged();
                        Toast.makeText(context, "出现异常，请重试！", Toast.LENGTH_SHORT).show();
                    }

                    freeCourses.clear();
                    freeImgUrls.clear();
                    for (MobileHomeBean.FreesEntity freesBean : mobileHomeBean.getFrees()) {
                        freeImgUrls.add(freesBean.getImg());
                        freeCourses.add(freesBean);
                    }
                    if (freeImgUrls != null) {
                        freeCourseAdapter.refreshData(freeImgUrls);
                    }

                    hotCourses.clear();
                    for (MobileHomeBean.HotsEntity hotsBean : mobileHomeBean.getHots()) {
                        MyExcellentCourseBean bean = new MyExcellentCourseBean();
                        bean.setPrice(hotsBean.getPrice());
                        bean.setBuyCount(String.valueOf(hotsBean.getBuyers()));
                        bean.setImgUrl(hotsBean.getPic_url());
                        bean.setTest(hotsBean.getQ_num());
                        bean.setVideo(hotsBean.getTotal_videos());
                        bean.setTitle(hotsBean.getTitle());
                        bean.setYprice(hotsBean.getYprice());
                        bean.setId(hotsBean.getId());
                        bean.setSid(hotsBean.getSid());
                        bean.setY_mprice(hotsBean.getY_mprice());
                        bean.setMprice(hotsBean.getMprice());
                        hotCourses.add(bean);
                    }
                    // As in the other branch, excellentCourses is rebuilt after hotCourses so
                    // their positions match.
                    syncExcellentCourses();
                    bookableChapter = mobileHomeBean.getBookable_chapter();
                    crlRefresh.refreshComplete();
                    hideLoading();
                }
            });
        }
    }

    //刷新原创精品课数据并与精品课数据同步
    public void syncExcellentCourses() {
        // Rebuilds excellentCourses from hotCourses in the same order, one new bean per course,
        // then refreshes the featured adapter. Prices, counts, image and title are copied, while
        // the click handler takes id and sid from hotCourses rather than from these copies.
        int size = hotCourses.size();
        excellentCourses.clear();
        for (int i = 0; i < size; i++) {
            MyExcellentCourseBean bean = new MyExcellentCourseBean();
            MyExcellentCourseBean originCourse = hotCourses.get(i);
            bean.setPrice(originCourse.getPrice());
            bean.setBuyCount(String.valueOf(originCourse.getBuyCount()));
            bean.setImgUrl(originCourse.getImgUrl());
            bean.setTest(originCourse.getTest());
            bean.setVideo(originCourse.getVideo());
            bean.setTitle(originCourse.getTitle());
            bean.setYprice(originCourse.getYprice());
            bean.setY_mprice(originCourse.getY_mprice());
            bean.setMprice(originCourse.getMprice());
            excellentCourses.add(bean);
        }
        if (excellentCourses != null) {
            excellentAdapter.refreshData(excellentCourses);
        }
    }

    /**
     * Shows the loading indicator, reads the first-run flag, then requests the zero-price list. On
     * success it counts claimed courses and updates an already built dialog. On the first run it
     * also opens the dialog automatically.
     */
    public void loadFreeChapter() {
        showLoading("正在加载中....");
        // This stays false until the flag is stored below, so the dialog opens by itself only on
        // the first load that returns a non-empty list.
        notFirstRun = SharedPrefs.getBoolean(context, "IS_NOT_FIRST_RUN");
        apiService.getFreeChapter().enqueue(new HttpCallback<BaseResponse<List<ZeroPriceCourseBean.DataEntity>>>() {
            @Override
            public void onError(int statusCode, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                hideLoading();
            }

            @Override
            public void onSuccess(Call<BaseResponse<List<ZeroPriceCourseBean.DataEntity>>> call, BaseResponse<List<ZeroPriceCourseBean.DataEntity>> response) {
                zeroPriceCourses = response.getData();
                // A null or empty list ends the load with no dialog. zeroPriceCourses keeps that
                // value, and the dialog button then treats it as nothing to claim.
                if (zeroPriceCourses == null || zeroPriceCourses.isEmpty()) {
                    hideLoading();
                    return;
                }
                // Recounted from zero on each load. For example, 5 courses with have_buy 1 on two
                // of them give claimedCount 2, and the text shows 3 claimable.
                claimedCount = 0;
                for (ZeroPriceCourseBean.DataEntity courseBean : zeroPriceCourses) {
                    if (courseBean.getHave_buy() == 1) {
                        claimedCount++;
                    }
                }
                // A dialog built from an earlier load shows the new list, which its clicks read.
                if (zeroPriceAdapter != null) {
                    zeroPriceAdapter.refreshData(zeroPriceCourses);
                    tvFreeCourseNum.setText("您有" + (zeroPriceCourses.size() - claimedCount) + "个免费课程可领取");
                }
                // The flag is stored before showing, so later loads do not open the dialog again.
                if (!notFirstRun) {
                    SharedPrefs.putBoolean(context, "IS_NOT_FIRST_RUN", true);
                    showZeroPriceDialog();
                }
                hideLoading();
            }
        });
    }

    //弹出0元课程窗口
    private void showZeroPriceDialog() {
        // The dialog and its views are built only once. Later calls reuse them, so the row layout
        // chosen below stays as it was for the list size at first build; each later load hands
        // the dialog its new list and count.
        if (freeCourseDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.alertdialog_zero_price_course, null, false);
            tvFreeCourseNum = view.findViewById(R.id.tv_get_free_course_num);
            rvGetFreeCourse = view.findViewById(R.id.rv_get_free_course);
            ImageView ivCancel = view.findViewById(R.id.iv_cancel);
            tvMyZeroPriceCourse = view.findViewById(R.id.tv_my_zero_price_course);
            // More than four courses get a fixed 252 × 183 dp list box with 59 dp left and 19 dp
            // right margins. Four or fewer keep the layout's own size.
            if (zeroPriceCourses.size() > 4) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 252), DisplayUtils.dp2px(context, 183));
                lp.setMargins(DisplayUtils.dp2px(context, (float) 59.0), 00, DisplayUtils.dp2px(context, (float) 19.0), 00);
                rvGetFreeCourse.setHasFixedSize(true);
                rvGetFreeCourse.setLayoutParams(lp);
            }
            // The adapter holds the list object current at build time; later loads pass their new
            // list through refreshData.
            zeroPriceAdapter = new RvZeroPriceCourseAdapter(context, zeroPriceCourses);
            rvGetFreeCourse.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            rvGetFreeCourse.setAdapter(zeroPriceAdapter);
            // The link to claimed courses is shown only when at least one course is already
            // claimed.
            if (claimedCount != 0) {
                tvMyZeroPriceCourse.setVisibility(View.VISIBLE);
            }
            tvFreeCourseNum.setText("您有" + (zeroPriceCourses.size() - claimedCount) + "个免费课程可领取");
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    freeCourseDialog.dismiss();
                }
            });
            zeroPriceAdapter.setOnItemClickListener(new RvZeroPriceCourseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // For a claimed course, the host activity is cast to MainActivity, its course
                    // list is opened and the dialog closes. An unclaimed course starts an order
                    // with its id and keeps the position so that row can be updated.
                    if (zeroPriceCourses.get(position).getHave_buy() == 1) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.openMyCourses();
                        freeCourseDialog.dismiss();
                    } else {
                        submitOrder(zeroPriceCourses.get(position).getId(), position);
                    }
                }
            });
            freeCourseDialog = new MyDailogBuilder(context)
                    .setView(view, true)
                    .setWidthRatio(1f)
                    .setCancelable(false)
                    .create().show();
        } else {
            freeCourseDialog.show();
        }
    }

    //通过课程id拉起订单
    private void submitOrder(String id, int position) {
        // This indicator stays up through both requests: onSuccess below does not hide it, and
        // payOrderQuickly hides it when it finishes.
        showLoading("正在加载中...");
        apiService.postSubmitOrder(id, "", "", 472).enqueue(new HttpCallback<BaseResponse<SubmitOrderBean>>() {
            @Override
            public void onError(int statusCode, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                hideLoading();
            }

            @Override
            public void onSuccess(Call<BaseResponse<SubmitOrderBean>> call, BaseResponse<SubmitOrderBean> response) {
                SubmitOrderBean submitOrderBean = response.getData();
                int orderId = submitOrderBean.getId();
                // Every quick payment from this dialog passes offer id 1 and no coupon, together
                // with the clicked row's position.
                payOrderQuickly(String.valueOf(orderId), 1, null, position);
            }
        });
    }

    //快速支付订单
    private void payOrderQuickly(String orderId, int offerId, String couponId, int position) {
        // On success it marks the row claimed, refreshes the dialog list and raises claimedCount.
        // With 5 courses and 2 claimed, the text goes from 3 to 2 claimable.
        apiService.postPayOrderQuickly(orderId, offerId, couponId).enqueue(new HttpCallback<BaseResponse>() {
            @Override
            public void onError(int statusCode, String msg) {
                hideLoading();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                //记录首次购买
                if (!SharedPrefs.getBoolean(context, "firstBuy")) {
                    // The firstBuy flag is stored on the first successful payment and left as it
                    // is afterwards.
                    SharedPrefs.putBoolean(context, "firstBuy", true);
                }
                //同步对话框里的商品状态
                zeroPriceCourses.get(position).setHave_buy(1);
                zeroPriceAdapter.refreshData(zeroPriceCourses);
                claimedCount++;
                tvFreeCourseNum.setText("您有" + (zeroPriceCourses.size() - claimedCount) + "个免费课程可领取");
                // Shows the claimed-courses link if it was hidden because nothing had been claimed
                // before.
                if (!tvMyZeroPriceCourse.isShown()) {
                    tvMyZeroPriceCourse.setVisibility(View.VISIBLE);
                }
                hideLoading();
            }
        });
    }

    /**
     * Each holder owns one rounded image view: createView creates it and UpdateUI loads the ad
     * image into that same view.
     */
    public class BannerImageHolder implements Holder<MobileHomeBean.AdsEntity> {
        private RoundImageView imageView;

        private BannerImageHolder() {
        }

        /**
         * Builds a rounded image view with all eight radius values set to 10 dp, and stretches the
         * image to fill it, matching the banner's fixed size.
         */
        @Override
        public View createView(Context context) {
            int corner = DisplayUtils.dp2px(context, 10);
            imageView = new RoundImageView(context, new float[]{corner, corner, corner, corner, corner, corner, corner, corner});
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        /**
         * Loads the ad's image URL into the view made by createView, using mImageLoader from the
         * enclosing fragment.
         */
        @Override
        public void UpdateUI(Context context, int position, MobileHomeBean.AdsEntity data) {
            mImageLoader.loadImage(data.getImg(), imageView);
        }
    }

    /**
     * Implemented by a host activity that wants the load-more tap. The fragment only calls
     * onLoadMore and leaves the paging to the activity.
     */
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }
}
