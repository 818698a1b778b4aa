/*
 * Shows rentable cars, or in book mode rental stores, on a map around a chosen point, and lets the
 * user move that point by locating, dragging the map, searching places or picking a district. The
 * intent's filter object is read first, then the views and listeners are set up. The first window
 * focus starts location. Once a fix arrives, the map is centred and loadCarsNear fetches cars or
 * stores, which become clustered car markers or per-store text markers. About 1.5 s after that
 * first fix, handler message 111 enables reverse geocoding of the pin, which fills the address
 * panel and the city used for the district list. Static fields (map, centre coordinates, address
 * texts, infoWindowOpen) and the handler's numbered messages are shared by the map callbacks, the
 * search panels and the info windows.
 */
package cn.zaldarix.app.activity.divid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.BeanListAdapter;
import cn.zaldarix.app.adapter.CarSwitchAdapter;
import cn.zaldarix.app.adapter.StorSwitchAdapter;
import cn.zaldarix.app.bean.AddrViewHolder;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.bean.District;
import cn.zaldarix.app.bean.DistrictViewHolder;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.bean.StoreInMapBean;
import cn.zaldarix.app.fragment.SingleCarFragment;
import cn.zaldarix.app.fragment.SingleStorFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.BaiduMapHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ImageLoader2;
import cn.zaldarix.app.tools.LocationHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.cluster.ClusterItem;
import cn.zaldarix.app.views.cluster.ClusterManager;
import cn.zaldarix.app.views.cluster.ClusterPoint;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.github.aakira.expandablelayout.ExpandableWeightLayout;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.tools.FileCache;
import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.ScreenUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：地图找车页面
 */
public class DividTimeMapActivity2 extends BaseActivity implements CompoundButton.OnCheckedChangeListener, BaiduMap.OnMapLoadedCallback {
    /**
     * Tag passed to every LogUtil call in this class; it is typed as Object and carries the class
     * name.
     */
    private static final Object logTag = "DividTimeMapActivity2";

    /**
     * The user's own position, written on every location fix in locate(); showLocResult measures
     * the distance from the map centre to this point, so it is 0,0 until the first fix.
     */
    public static double myLatitude;
    public static double myLongitude;
    /**
     * 地图上显示的中心点的地址、附近地址和辖区
     */
    public static String address;
    /**
     * Reset to the placeholder "未搜索到结果" on every successful reverse geocode, then replaced by the
     * first nearby POI's address when the result has any POIs.
     */
    public static String poiAddress;
    /**
     * The district from the last reverse geocode; it is shown in zoneView, in the district list
     * header and in the "no sub-district" note.
     */
    public static String districtName;
    /**
     * cityBuilder - 反地理编码解析出来的当前城市
     */
    private static StringBuilder cityBuilder;
    /**
     * Centre coordinates of the last geocoded point. searchText and afterShowSearchMode2 replace
     * them with the current city's coordinates when they are still 0. loadDistricts refuses to run
     * when either is not positive.
     */
    public static double centerLongitude;
    public static double centerLatitude;
    /**
     * 地图标题的名称
     */
    private static final String[] titles = new String[]{"地图找车", "选择地址", "选择辖区"};
    /**
     * 记录地图上是否正显示着信息窗
     */
    public static boolean infoWindowOpen;
    /**
     * Set by refreshCenterAddress before its null check, so it can be null. loadCarsNear treats a
     * null point as "use the pin position now".
     */
    public static LatLng lastCenter;
    /**
     * 是否已成功获取中心点的地址
     */
    private static boolean districtLocated = false;
    /**
     * 定位完成后才允许刷新中心地址
     */
    private static boolean zoomPending = false;

    /**
     * 地图对象
     */
    private static BaiduMap baiduMap;
    /**
     * The filter object taken from the intent. The same instance is handed to
     * ToolbarHelper.carListFilter, so every later setType, price, transmission or saved-position
     * write here is also seen through that field.
     */
    public static CarListToMap filterParams;
    /**
     * 当前城市是否为海南省直辖县级行政单位
     */
    private boolean isHainan = false;

    /**
     * The centre pin. Its laid-out bounds define the screen point that getCenterPoint converts to
     * map coordinates, and it is hidden while any info window is up.
     */
    private static ImageView centerLocIcon;
    private Toolbar toolbar;
    private MapView mapView;

    /**
     * 车辆数据
     */
    private List<DivideCarBean> carList;
    private List<StoreInMapBean> storeList;

    /**
     * Combo id from the intent. Empty means no combo. Any other value greys the second title,
     * blocks switching to daily rent and hides the hourly/daily price suffix. The value "2" also
     * starts in home mode and anchors filter popups under the menu bar.
     */
    public String comboId = "";

    private EditText searchEdit; // 目的地:搜索
    private ImageButton yourLocButton;  // 按钮:用户所在位置
    private ImageButton cancelButton; // 按钮:清空搜索框
    private RelativeLayout mapLayout; // 地图显示区
    /**
     * Collapsing this layout ends in afterShowSearchMode2 and expanding it ends in
     * afterQuitSearchMode, so its animations drive the switch into and out of search mode.
     */
    private ExpandableWeightLayout zoneLayout;

    private RelativeLayout menuBarLayout; // 菜单栏容器
    /**
     * Rebuilt from carList by showCarMarkers on every load and cleared when the server reports no
     * cars; only used in car (non-book) mode.
     */
    List<CarClusterItem> clusterItems = new ArrayList<>();
    MapStatus mapStatus = null;

    private ExpandableRelativeLayout addrListLayout; // 搜索结果列表的容器
    private ListView addrListView; // 搜索结果的列表ListView
    private AddrAdapter addrAdapter; // ListView对应的Adapter
    private List<PoiInfo> addrList;

    /**
     * 当查不到地址时显示:无匹配地址
     */
    private TextView noAddrText;

    /**
     * 搜索时输入控制
     */
    private boolean allowTextWatch = true;
    /**
     * One-shot gate for the focus listener. The first focus enters search mode and clears it, and
     * afterQuitSearchMode sets it again so the next focus can re-enter.
     */
    private boolean allowSearchFocus = true;

    /**
     * Shared buffer for nearby POI results; searchNearBy and searchPoiAround each clear it before
     * firing their requests, and it is sorted by address before being copied to addrList.
     */
    private List<PoiInfo> poiList;
    /**
     * Number of replies, successful or failed, received for the current searchNearBy fan-out; the
     * list is shown once it reaches BaiduMapHelper.nearbyKeywords.length.
     */
    private int poiResponseCount;

    // 中间加载动画
    private LoadingUtil loadingUtil;

    /**
     * Created on the first location failure shown with a dialog, then reused for later failures.
     */
    private CommonDialog locationDialog;

    private ExpandableRelativeLayout districtLayout; // 辖区列表区域
    private ListView districtListView; // 辖区列表ListView
    private DistrictAdapter districtAdapter; // ListView对应的Adapter
    private List<District> districts; // ListView的数据List

    private TextView currentDistrictView;
    private TextView currentCityView;

    /**
     * Shows the current district name. It is written by the geocoder, by district picks through
     * message 51, and by the noon-discount district choice. afterShowSearchMode2 compares its text
     * with the chosen district.
     */
    public static TextView zoneView;
    /**
     * 记录目前是否展示了辖区列表
     */
    private boolean districtExpanded = false;

    /**
     * 记录是否是搜索模式
     */
    private boolean searchMode = false;

    /**
     * Panel with the centre address, the distance and the nearby address. showLocResult shows it
     * only while no info window is open.
     */
    public static RelativeLayout currentLocInfoLayout; // 中心地址，附近地址,距离的容器
    private RelativeLayout nearbyLayout; // 展示附近地址和距离的容器
    public static TextView locText;
    public static TextView distanceText;
    public static TextView nearbyLocText;

    /**
     * 当地图没有成功获取到中心位置地址时显示的提示
     */
    public static RelativeLayout noLocInfoLayout;
    private ExpandableRelativeLayout cardBarLayout;
    private View separatorView; // 分割线
    private TextView backHomeText; // 返回，首页文字按钮
    private TextView titleText;
    private LinearLayout searchBarLayout;
    private ViewStub noDistrictStub;
    private TextView currentNoDistrictText;
    private TextView noDistrictContentText; // 提示“XX内无下级辖区划分”
    private RelativeLayout zoomInLayout; // 地图放大按钮
    private RelativeLayout zoomOutLayout; // 地图缩小按钮

    /**
     * Rent type code sent as "type". Outside book mode "3" is hourly and "2" is daily. In book
     * mode the first title sets "2" (日租), and the rent popup sets "3", "4", "5" or "6" for month,
     * quarter, half year or year.
     */
    public String rentType = "3"; // 3:时租 2:日租，默认3
    private ExpandableRelativeLayout cardBarLayout2;
    private View separatorView2;
    private RelativeLayout searchLocLayout;
    private PercentLinearLayout titleLayout1;
    private PercentLinearLayout titleLayout2;
    private PercentLinearLayout filterLayout;
    private TextView title1View;
    private TextView title2View;
    private CheckBox title1Box;
    private CheckBox title2Box;
    private CheckBox rentBox;
    private CheckBox filterBox;

    private CheckBox filterDiscountBox;
    private Button searchLocButton; // 搜索按钮
    private TextView searchTitleView;

    private CheckBox priceBox1;
    private CheckBox priceBox2;
    private CheckBox priceBox3;
    private CheckBox priceBox4;
    private EditText maxPriceEdit;
    private EditText minPriceEdit;
    /**
     * Display values of the price range as typed or restored. maxPrice may hold "不限", while
     * maxPriceParam holds what is actually sent (empty for no limit).
     */
    private String minPrice = "", maxPrice = "";

    private CheckBox autoBox;
    private CheckBox handBox;
    private CheckBox autoEBox;

    private CheckBox monthBox; // 月租
    private CheckBox quarterBox; // 季租
    private CheckBox halfYearBox; // 半年
    private CheckBox yearBox; // 年租
    private TextView monthText;
    private TextView quarterText;
    private TextView halfYearText;
    private TextView yearText;

    private PercentLinearLayout discountLayout; // 午间套餐提示

    private LinearLayout filterDiscountLayout; // 筛选容器
    private PercentLinearLayout filterPanel; // 筛选面板

    private View maskView; // 遮罩

    private PopupWindow popupWindow;
    /**
     * Only true before the first onWindowFocusChanged, which starts locate(true) and clears it.
     * Popups, the district list and search mode also clear it, so their focus changes never start
     * another location.
     */
    private boolean shouldRefresh = true;
    private LayoutInflater inflater;

    // 可选车型
    private CheckBox economicBox;
    private CheckBox comfortableBox;
    private CheckBox businessBox;
    private CheckBox suvBox;
    private CheckBox luxuryBox;
    private CheckBox mpvBox;
    /**
     * Order matters: tv_sure maps list index 0..5 to server codes 1,3,2,5,4,6, and restoreFilter
     * maps the codes back to the same boxes.
     */
    private List<CheckBox> carTypeBoxes;

    /**
     * Server filter values. carType is a comma-joined code list, and transmission is "" (any),
     * "00", "01" or "02". The two price params are copied from the typed range when confirmed, and
     * orderBy is always sent as "0".
     */
    private String carType = "";
    private String transmission = "";
    private String minPriceParam = "";
    private String maxPriceParam = "";
    private String orderBy = "0";

    /**
     * Reused between confirmations; tv_sure appends the selected type codes and empties it again
     * after building carType.
     */
    private StringBuilder filterBuilder;

    /**
     * Only created when not in book mode; in book mode it stays null and store markers are drawn
     * directly by handler message 3.
     */
    private ClusterManager<CarClusterItem> clusterManager;

    @Override
    protected int getLayoutId() {
        // The map SDK is initialized here, ahead of returning the layout that contains the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        return R.layout.activity_divide_time_map2;
    }

    /**
     * Attempt count per search keyword. A reply or a new request for a keyword is acted on only
     * when indexOfKey puts that keyword at the last index of the map. The map is cleared once a
     * search produces results or gives up.
     */
    private ArrayMap<String, Integer> searchRetries;
    /**
     * Attempt count per reverse-geocoded coordinate, kept under the same last-index rule as
     * searchRetries and cleared when an address is shown or retries run out.
     */
    private ArrayMap<LatLng, Integer> geocodeRetries;
    /**
     * The single-car info window view; it is inflated on first use and reused, with its
     * CarInfoHolder kept in the view's tag.
     */
    private View carInfoWindowView;
    /**
     * Text marker icons keyed by the text drawn on them. LruCache without a sizeOf override counts
     * each entry as 1, so the 4*1024*1024 limit is an entry count.
     */
    private LruCache<String, BitmapDescriptor> textMarkerCache;
    /**
     * Book mode, read from the intent. It chooses stores over cars, the stores endpoint, the store
     * marker click handler, and the book-mode meaning of the rent codes.
     */
    private boolean bookMode;
    /**
     * Marker icons keyed by drawable resource id; like textMarkerCache, the limit is an entry
     * count.
     */
    private LruCache<Integer, BitmapDescriptor> iconCache;
    /**
     * Created in initListeners. It orders POIs by address with a Chinese-locale Collator, and is
     * used before copying search results into addrList.
     */
    private Comparator<PoiInfo> poiComparator;

    /**
     * Binds each PoiInfo to a search result row: the name goes to the first line and the address
     * to the second.
     */
    public class AddrAdapter extends BeanListAdapter<PoiInfo, AddrViewHolder> {

        public AddrAdapter(List<PoiInfo> list, Context context, Class<AddrViewHolder> cls, int viewId) {
            super(list, context, cls, viewId);
        }

        @Override
        protected void initItemView(View itemView, AddrViewHolder addrViewHolder) {
            addrViewHolder.tv_addr_name = (TextView) ImageLoader2.findView(itemView, R.id.tv_addr_name);
            addrViewHolder.tv_addr_detail = (TextView) ImageLoader2.findView(itemView, R.id.tv_addr_detail);
        }

        @Override
        protected void bindItemData(AddrViewHolder addrViewHolder, PoiInfo poiInfo) {
            // setTextOrEmpty, from the base adapter, receives the raw POI name and address.
            setTextOrEmpty(addrViewHolder.tv_addr_name, poiInfo.name);
            setTextOrEmpty(addrViewHolder.tv_addr_detail, poiInfo.address);
        }
    }

    /**
     * Binds each District to a row of the district list; that list also carries a header view
     * added in findViews.
     */
    public class DistrictAdapter extends BeanListAdapter<District, DistrictViewHolder> {

        public DistrictAdapter(List<District> list, Context context, Class<DistrictViewHolder> cls, int viewId) {
            super(list, context, cls, viewId);
        }

        @Override
        protected void initItemView(View itemView, DistrictViewHolder viewHolder) {
            viewHolder.tv_district_name = (TextView) ImageLoader2.findView(itemView, R.id.tv_district_name);
        }

        @Override
        protected void bindItemData(DistrictViewHolder viewHolder, District district) {
            setTextOrEmpty(viewHolder.tv_district_name, district.districtName);
        }
    }


    /**
     * The order matters. Intent values (comboId, bookMode, rentType) must be loaded before
     * findViews, which reads them to set titles. initListeners needs the views found and uses
     * bookMode to pick the marker handling.
     */
    @Override
    public void loadData() {
        // These flags are static, so they would otherwise keep values from an earlier instance of
        // this screen; both start false until location and geocoding succeed.
        zoomPending = false;
        districtLocated = false;

        // Used later to cache the district list per city; it must exist before the district list
        // is first opened.
        fileCache = new FileCache(this);
        loadIntentParams();

        findViews();
        initListeners();
    }

    /**
     * Copies the intent's filter into the local filter fields. With no intent it returns early and
     * every field keeps its default.
     */
    private void loadIntentParams() {
        Intent intent = getIntent();
        if (intent == null) return;
        // The extra "filter" is expected to hold a CarListToMap; every getter below reads from it.
        filterParams = (CarListToMap) intent.getSerializableExtra("filter");
        // The same object is shared with ToolbarHelper, so later changes to filterParams are
        // visible there without copying.
        ToolbarHelper.carListFilter = filterParams;
        rentType = filterParams.getType();
        minPrice = filterParams.getMinPrice();
        maxPrice = filterParams.getMaxPrice();
        minPriceParam = filterParams.getMinPrice();
        maxPriceParam = filterParams.getMaxPrice();
        // The incoming upper bound "不限" means no limit, so an empty maxPrice is sent to the server
        // while maxPrice keeps the label.
        if (maxPrice.equals("不限")) maxPriceParam = "";
        transmission = filterParams.getTransmission();
        carType = filterParams.getCarType();
        comboId = filterParams.getComboId();
        // Book mode decides, in findViews and initMap, whether titles show rent periods and
        // whether stores or cars are drawn.
        bookMode = filterParams.getBook();
    }

    /**
     * 缩放弹出动画
     */
    private static void animateScaleIn(View view) {
        // The view starts at zero size in both axes and grows to full size over 300 ms. A
        // DecelerateInterpolator with factor 2 makes the growth slow down strongly at the end.
        view.setScaleX(0);
        view.setScaleY(0);
        view.animate()
                .scaleX(1)
                .scaleY(1)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator(2.f))
                .start();
    }

    private void initListeners() {
        // Created here because onWindowFocusChanged writes to it unconditionally, and window focus
        // can arrive once setup is done.
        windowFocusTimes = new SparseArray<Long>();

        allowSearchFocus = true;

        // Reused across geocodes, so clearCityBuilder empties it before each new city name is
        // appended.
        cityBuilder = new StringBuilder();
        // The map and its listeners are created before any handler message or location callback
        // can touch baiduMap.
        initMap();

        loadingUtil = new LoadingUtil(this);

        noAddrText.setVisibility(View.GONE);

        zoneLayout.setOnClickListener(this);

        // addrList is the adapter's backing list. Every search path clears and refills this same
        // instance, then calls notifyDataSetChanged.
        addrList = new ArrayList<>();
        addrAdapter = new AddrAdapter(addrList, this, AddrViewHolder.class, R.layout.layout_choose_addr_item);
        addrListView.setAdapter(addrAdapter);
        addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Picking a search result leaves search mode, returns from the search panel to home
            // mode when in mode 1, writes the POI name into the box, and moves the map to it.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int index, long arg3) {
                backHomeText.setText("首页");
                showAddrListFromSearch();

                if (mode == 1) {
                    showHomeMode();
                }

                PoiInfo poiInfo = addrList.get(index);
                // Prevents the text watcher from treating the programmatic setText below as typing
                // and starting a new city search; afterShowSearchMode2 turns it back on.
                allowTextWatch = false;
                searchEdit.setText(poiInfo.name);
                // 地图移动到选中的地点
                Message msg = Message.obtain();
                msg.obj = poiInfo;
                msg.what = 120;
                // The move is posted as message 120 after 500 ms rather than done at once; case
                // 120 centres the map on the POI's location.
                handler.sendMessageDelayed(msg, 500L);
            }
        });

        districts = new ArrayList<>();
        districtAdapter = new DistrictAdapter(districts, this, DistrictViewHolder.class, R.layout.layout_item_district);
        districtListView.setAdapter(districtAdapter);
        // The district list serves two purposes. In mode 1 a pick sets the district for the
        // noon-discount search. Otherwise the map moves to the district's centre.
        districtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                titleText.setText(titles[0]);
                searchTitleView.setVisibility(View.VISIBLE);
                collapseDistrictList();
                if (mode == 1) {
                    showSearchPanel();

                    // The list has a header row, so positions are shifted by one. Position 1 is
                    // districts.get(0), and a tap on the header (position 0) gives index -1 and is
                    // ignored.
                    if (districts == null || districts.size() <= 0) return;
                    // 列表带有头部，位置要减一
                    int idx = position - 1;
                    if (idx >= 0 && idx < districts.size()) {
                        // Stored for searchText and afterShowSearchMode2, which then search around
                        // this district's coordinates instead of the map centre.
                        noonDiscountDistrict = districts.get(idx);
                        LogUtil.i(logTag, "选择的午间套餐的区域:" + noonDiscountDistrict.districtName);
                        zoneView.setText(noonDiscountDistrict.districtName);
                    }
                } else {
                    if (districts == null || districts.size() <= 0) return;
                    int idx = position - 1;
                    if (idx >= 0 && idx < districts.size()) {
                        District tmpDistrict = districts.get(idx);

                        // District coordinates arrive as strings; if either fails to parse,
                        // getNumber yields null and the map is not moved.
                        Double gLat = StrUtil.getNumber(tmpDistrict.latitude);
                        Double gLng = StrUtil.getNumber(tmpDistrict.longitude);

                        backHomeText.setText("首页");
                        if (gLat != null && gLng != null) {
                            Message msg = Message.obtain();
                            msg.obj = new LatLng(gLat, gLng);
                            msg.what = 51;
                            Bundle b = new Bundle();
                            b.putString("districtName", tmpDistrict.districtName);
                            msg.setData(b);
                            // Posted as message 51 after 500 ms. Case 51 writes the district name
                            // into zoneView and centres the map, and the finished map move then
                            // geocodes the new centre.
                            handler.sendMessageDelayed(msg, 500L);
                        }
                    }
                }
            }
        });

        // Orders POIs by address with Collator.getInstance(Locale.CHINA), which follows the
        // Chinese locale's collation rules rather than raw char order.
        poiComparator = new Comparator<PoiInfo>() {

            Collator collator = Collator.getInstance(Locale.CHINA);

            @Override
            public int compare(PoiInfo object1,
                               PoiInfo object2) {
                return compareByAddress(object1, object2);
            }

            public int compareByAddress(PoiInfo obj1,
                                        PoiInfo obj2) {
                // Both addresses are passed straight to the collator.
                return collator.compare(obj1.address, obj2.address);
            }
        };

        // The toolbar's button runs the same layered back handling as the hardware back key.
        titleText = ToolbarHelper.setupToolbarWithCallbackNoIcon(this, toolbar, R.string.map_cars, new ToolbarHelper.ClickCallback() {

            @Override
            public void onButtonClick() {
                handleBack();
            }

        });
        // ToolbarHelper.mapButton is filled by the setup call just above, so this read must come
        // after it.
        searchTitleView = ToolbarHelper.mapButton;

        // The address panel stays hidden until the first successful reverse geocode shows it.
        currentLocInfoLayout.setVisibility(View.GONE);

        zoneLayout.setVisibility(View.VISIBLE);

        cancelButton.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
        searchEdit.setOnClickListener(this);

        yourLocButton.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other actions return false and
                // keep the default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchKey = searchEdit.getText().toString();
                    searchText(searchKey);
                    return true;
                }
                return false;
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtil.i(logTag, "et_search.setOnFocusChangeListener  !!!!!!!!!!!");
                // Focus enters search mode only while allowSearchFocus is set, so repeated focus
                // changes do not run enterSearchMode again until afterQuitSearchMode re-arms it.
                if (allowSearchFocus && hasFocus) {
                    allowSearchFocus = false;
                    backHomeText.setText("返回");
                    enterSearchMode();
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher searches only in mode -1, the starting value. Once showHomeMode (0)
                // or showSearchPanel (1) has run, typing no longer starts a city search, and
                // searchText handles the search button instead.
                if (s == null || !allowTextWatch || -1 != mode) {
                    return;
                }

                String searchKey = s.toString();
                // An empty box, for example after the cancel button, clears nothing and sends no
                // request.
                if (StrUtil.isEmpty(searchKey) || searchKey.length() <= 0) return;

                addrList.clear();
                addrAdapter.notifyDataSetChanged();

                // Every change to the text starts a fresh city-wide search; checkSearchRetry
                // suppresses repeats of a keyword that is already tracked.
                searchPoi(searchKey);
            }
        });

        searchLocButton.setVisibility(View.GONE);

        // Combo "2" starts in home mode, which attaches the noon-discount search and filter
        // listeners.
        if ("2".equals(comboId)) showHomeMode();
    }

    /**
     * Runs a search for the typed key. In mode -1 it is a city-wide search with retries. In modes
     * 0 and 1 it is a nearby search, around the chosen noon-discount district if there is one,
     * otherwise around the last geocoded centre.
     */
    private void searchText(String searchKey) {
        if (StrUtil.isEmpty(searchKey) || searchKey.length() < 1) return;
        if (-1 == mode) {
            addrList.clear();
            addrAdapter.notifyDataSetChanged();

            searchPoi(searchKey);
        } else {
            // 以选中辖区或地图中心的经纬度做周边POI搜索
            if (noonDiscountDistrict == null) {
                // No geocoded centre yet. The current city's coordinates become the centre and are
                // also stored in the static centre fields. Without a current city nothing is
                // searched.
                if (centerLatitude == 0 || centerLongitude == 0) {
                    if (MyApplication.currentCity == null) {
                        LogUtil.i(logTag, "未获取到当前位置,请稍后重试");
                        return;
                    }
                    LogUtil.i(logTag, "未获取到当前位置信息,将当前城市的经纬度作为中心点启动搜索");
                    centerLatitude = MyApplication.currentCity.latitude;
                    centerLongitude = MyApplication.currentCity.longitude;
                }
                searchPoiAround(new LatLng(centerLatitude, centerLongitude), searchKey);
            } else {
                // If the district's coordinates do not parse, no search is started and the list
                // keeps its previous contents.
                Double gLat = StrUtil.getNumber(noonDiscountDistrict.latitude);
                Double gLng = StrUtil.getNumber(noonDiscountDistrict.longitude);
                if (gLat != null && gLng != null) {
                    searchPoiAround(new LatLng(gLat, gLng), searchKey);
                }
            }
        }
    }

    /**
     * Back is handled in layers. Search mode is left first, then an open district list is closed.
     * Only after that does mode 1 return to home mode, and in any other mode the activity
     * finishes.
     */
    private void handleBack() {
        searchTitleView.setVisibility(View.VISIBLE);
        // Leaving search redraws the markers, expands the zone bar (which runs
        // afterQuitSearchMode), hides the keyboard, and 100 ms later re-geocodes the centre
        // through message 11.
        if (searchMode) {
            showAddrListFromSearch();
            searchBarLayout.requestFocus();
            hideKeyboard(this, searchEdit);
            updateBackButtonText();
            handler.sendEmptyMessageDelayed(11, 100);
        } else if (districtExpanded) {
            titleText.setText(titles[0]);
            showAddrListFromSearch();
            collapseDistrictList();
            updateBackButtonText();
        } else {
            // In mode 1 back only returns to home mode, so a second back press is needed to
            // finish.
            if (mode == 1) {
                backHomeText.setText("首页");
                showHomeMode();
            } else finish();
        }
    }

    /**
     * The back text reads "返回" in mode 1, where back leads to home mode, and "首页" otherwise.
     */
    private void updateBackButtonText() {
        if (mode == 1) {
            backHomeText.setText("返回");
        } else {
            backHomeText.setText("首页");
        }
    }

    private void showHomeMode() {
        // Mode 0 is home mode: the noon-discount bar is shown, the card bar and mask are hidden,
        // and the text watcher's city search is switched off.
        mode = 0;
        filterPanel.setVisibility(View.GONE);
        separatorView2.setVisibility(View.GONE);

        cardBarLayout.setVisibility(View.GONE);

        discountLayout.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.GONE);

        searchLocButton.setVisibility(View.GONE);

        // These listeners are attached only here, so the search-location row and the discount
        // filter respond only after home mode has been entered at least once.
        searchLocLayout.setOnClickListener(this);
        filterDiscountLayout.setOnClickListener(this);
        filterDiscountBox.setOnCheckedChangeListener(this);
    }

    /**
     * City-wide keyword search as a first attempt; retries go through searchInCity2 with
     * isFromFail true.
     */
    private void searchPoi(String searchKey) {
        searchInCity2(searchKey, false);
    }

    private List<PoiInfo> nearbyPois = new ArrayList<>();
    private int searchPage = 0;
    /**
     * Results of the current city search attempt; replaced by a new list on every attempt,
     * including retries.
     */
    private List<PoiInfo> cityPois = new ArrayList<>();

    private void searchInCity2(String searchKey, boolean isFromFail) {
        // Duplicate or superseded requests stop here; retries of the current keyword pass and are
        // counted.
        boolean shouldStop = checkSearchRetry(searchKey, isFromFail);
        if (shouldStop) return;
        // searchPage is reset here but nothing in this class reads it.
        searchPage = 0;
        cityPois = new ArrayList<>();
        noAddrText.setVisibility(View.GONE);
        // The search is limited to the current city's name; an empty name stops before any request
        // is sent.
        final String cityName = MyApplication.currentCity.cityName;
        if (StrUtil.isEmpty(cityName)) {
            LogUtil.i(logTag, "地理编码请求的城市, MyApplication.cuurentCity为空");
            return;
        }
        BaiduMapHelper.searchPoisInCity(cityName, searchKey, new BaiduMapHelper.PoiCityCallback() {
            @Override
            public void onPoiFound(String searchKey, List<PoiInfo> pois) {
                // 只保留当前城市的结果
                for (ListIterator<PoiInfo> iterator = pois.listIterator(); iterator.hasNext(); ) {
                    // The search can return POIs from other cities; entries whose city differs
                    // from the requested one are removed in place through the iterator.
                    PoiInfo info = iterator.next();
                    if (!info.city.equals(cityName)) iterator.remove();
                }
                LogUtil.i(logTag, "searchInCity -nearbySearch- pois :" + pois.size());
                if (pois != null && pois.size() > 0) {
                    cityPois.addAll(pois);
                }
                // Both the found and not-found paths report to onSearchResult, which decides
                // whether to show, retry or give up.
                DividTimeMapActivity2.this.onSearchResult(searchKey, cityPois);
            }

            @Override
            public void onPoiNotFound(String searchKey) {
                LogUtil.i(logTag, "searchInCity -nearbySearch- no pois ");
                DividTimeMapActivity2.this.onSearchResult(searchKey, cityPois);
            }
        });
    }

    /**
     * 记录关键字的请求次数，返回true表示不需要再发起请求
     */
    private boolean checkSearchRetry(String searchKey, boolean isFromFail) {
        // Returns true when no request should be sent. A new keyword is recorded with count 1. A
        // tracked keyword at the last index counts another attempt only when the call comes from a
        // failed search. A tracked keyword anywhere else, or a repeat that did not come from a
        // failure, is suppressed.
        if (searchRetries == null) {
            searchRetries = new ArrayMap<>();
        }
        if (searchRetries.containsKey(searchKey)) {
            // Only the entry at the last index of the map is treated as the current keyword; any
            // other tracked key is refused.
            if (searchRetries.indexOfKey(searchKey) != searchRetries.size() - 1) {
                return true;
            } else {
                if (!isFromFail) return true;
                // Example: "abc" first sent with count 1; an empty reply retries with count 2,
                // then 3, then 4, and the reply to the fourth request shows the no-match text.
                searchRetries.put(searchKey, searchRetries.get(searchKey) + 1);
                LogUtil.i(logTag, "重试" + String.valueOf(searchRetries.get(searchKey)) + "次, 搜索关键字:" + searchKey);
            }
        } else {
            searchRetries.put(searchKey, 1);
        }
        return false;
    }

    /**
     * Handles a city-search reply. A keyword not at the last index is treated as stale and
     * ignored. Results replace the list. An empty reply retries while the attempt count is at most
     * 3, so a keyword gets up to four requests before "无匹配地址" is shown.
     */
    private void onSearchResult(String searchKey, List<PoiInfo> pois) {
        if (searchRetries == null || searchRetries.isEmpty()) {
            LogUtil.e(logTag, "after call searchInCity(), and get search response, searchKey is :" + searchKey + ", " +
                    "but searchTexts is null or empty. error");
            return;
        }
        if (searchRetries.containsKey(searchKey)) {
            if (searchRetries.indexOfKey(searchKey) == searchRetries.size() - 1) {
                if (pois != null && pois.size() > 0) {
                    addrList.clear();
                    addrList.addAll(pois);
                    addrAdapter.notifyDataSetChanged();
                    noAddrText.setVisibility(View.GONE);
                    // Clearing the map after success lets the same keyword be searched again later
                    // instead of being suppressed as a duplicate.
                    searchRetries.clear();
                } else {
                    if (searchRetries.get(searchKey) <= 3) {
                        searchInCity2(searchKey, true);
                    } else {
                        // After the fourth empty reply the old list stays as it was and only the
                        // no-match text is shown.
                        noAddrText.setVisibility(View.VISIBLE);
                        searchRetries.clear();
                    }
                }
            } else {
                LogUtil.i(logTag, "call searchInCity(), but response is old, there are new request.");
            }
        } else {
            LogUtil.e(logTag, "after call searchInCity(), and get search response, searchKey is :" + searchKey + ", " +
                    "but the searchKey is not in" +
                    "searchTexts.");
        }
    }

    private void hideKeyboard(BaseActivity activity, View view) {
        // Skips when the activity's lifecycleState is above zero, or when there is no activity or
        // view to take a window token from.
        if (activity == null || activity.lifecycleState > 0 || view == null) return;
        InputMethodManager imm = (InputMethodManager) this.getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * 初始化地图及其监听
     */
    private void initMap() {

        // baiduMap is static, so other code reaches the same map through this field until
        // onDestroy sets it to null.
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setBuildingsEnabled(true);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // The SDK's built-in zoom buttons are hidden; the layout's own zoom-in and zoom-out
        // buttons handle zoom in widgetClick.
        BaiduMapHelper.hideZoomControls(mapView);
        // Car mode uses a ClusterManager for marker clicks and map status. Book mode draws one
        // marker per store and installs its own click and status listeners.
        if (!bookMode) {
            clusterManager = new ClusterManager<>(this, baiduMap);
            baiduMap.setOnMarkerClickListener(clusterManager);
            clusterManager.setOnClusterClickListener(new ClusterManager.ClusterClickListener<CarClusterItem>() {
                @Override
                public boolean onClusterClick(ClusterPoint<CarClusterItem> clusterPoint) {
                    // A cluster tap first centres the map on the cluster. Message 233 then runs
                    // 300 ms later and either zooms further in or, at zoom 17 or more, shows a
                    // pager of the cluster's cars.
                    BaiduMapHelper.centerMap(baiduMap, clusterPoint.getPosition().latitude, clusterPoint.getPosition().longitude);
                    Message msg = Message.obtain();
                    msg.obj = clusterPoint;
                    msg.what = 233;
                    handler.sendMessageDelayed(msg, 300L);
                    return true;
                }
            });
            clusterManager.setOnClusterItemClickListener(new ClusterManager.ItemClickListener<CarClusterItem>() {
                @Override
                public boolean onClusterItemClick(final CarClusterItem carClusterItem) {
                    LogUtil.i(logTag, "非聚合点点击了...");
                    // Items with no car data are not handled here; returning false lets the marker
                    // click be handled as usual.
                    if (carClusterItem.carBean == null) {
                        return false;
                    }
                    currentLocInfoLayout.setVisibility(View.GONE);
                    noLocInfoLayout.setVisibility(View.GONE);
                    centerLocIcon.setVisibility(View.GONE);
                    infoWindowOpen = true;
                    baiduMap.hideInfoWindow();
                    // A close timer left by an earlier car window is cancelled so it cannot close
                    // this new one early.
                    handler.removeMessages(100);
                    final DivideCarBean bean = carClusterItem.carBean;
                    // Car coordinates are strings; showCarMarkers only makes items from cars whose
                    // coordinates are non-empty.
                    double la = Double.parseDouble(bean.latitude);
                    double lo = Double.parseDouble(bean.longitude);
                    BaiduMapHelper.centerMap(baiduMap, la, lo);
                    CarInfoHolder holder;
                    // The window view is inflated once and its holder stored in the tag. Each tap
                    // rebinds the same views instead of inflating again.
                    if (carInfoWindowView == null) {
                        carInfoWindowView = View.inflate(getApplicationContext(), R.layout.layout_cars_infowindow1, null);
                        holder = new CarInfoHolder();
                        bindCarInfoViews(holder, carInfoWindowView);
                        carInfoWindowView.setTag(holder);
                    } else {
                        holder = (CarInfoHolder) carInfoWindowView.getTag();
                    }
                    showCarInfo(bean, holder);
                    LatLng carPosition = new LatLng(la, lo);
                    // The window is lifted above the car by getOffsetPx(75), scaled by screen
                    // density.
                    InfoWindow infoWindow = new InfoWindow(carInfoWindowView, carPosition, getOffsetPx(75));
                    carInfoWindowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    baiduMap.showInfoWindow(infoWindow);
                    // The business type passed to the detail screen follows rentType for "3" and
                    // "2" only; other codes send no business type.
                    carInfoWindowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baiduMap.hideInfoWindow();
                            String carId = bean.carId;
                            if (!StrUtil.isEmpty(carId)) {
                                handler.removeMessages(100);
                                infoWindowOpen = false;
                                baiduMap.hideInfoWindow();

                                Bundle bundle = new Bundle();
                                bundle.putString("carId", carId);
                                bundle.putString("comboId", comboId);
                                if (rentType.equals("3"))
                                    bundle.putString("businessType", "3");
                                else if (rentType.equals("2"))
                                    bundle.putString("businessType", "2");
                                // carId and comboId always go to the detail screen; a car with an
                                // empty id leaves the window hidden and opens nothing.
                                openActivity(DivideCarDetailActivity2.class, bundle);

                            }
                        }
                    });

                    // Set again after the click listener is attached, so the address refresh stays
                    // blocked while this window is up.
                    infoWindowOpen = true;
                    // 15秒后自动关闭信息窗
                    Message mMessage = Message.obtain();
                    mMessage.what = 100;
                    handler.sendMessageDelayed(mMessage, 15000L);
                    return true;
                }
            });
        } else {
            // In book mode a store marker tap shows a pager with one page per car type in that
            // store. The map centre moves to the store 500 ms later through message 321.
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    LogUtil.i(logTag, "OnMarkerClickListener --- onMarkerClick -- ");
                    Bundle extraInfo = marker.getExtraInfo();
                    // Markers without extra info, such as the own-location marker, are not handled
                    // here.
                    if (extraInfo == null) return false;
                    currentLocInfoLayout.setVisibility(View.GONE);
                    noLocInfoLayout.setVisibility(View.GONE);
                    centerLocIcon.setVisibility(View.GONE);
                    infoWindowOpen = true;
                    // selectedMarker is stored here; nothing else in this class reads it.
                    selectedMarker = marker;
                    // showCarMarkers puts the store bean into the marker's bundle under "store",
                    // and case 3 attaches that bundle to the marker.
                    final StoreInMapBean storeInMapBean = (StoreInMapBean) extraInfo.getSerializable("store");
                    double storeLat = StrUtil.getNumber(storeInMapBean.latitude);
                    double storeLon = StrUtil.getNumber(storeInMapBean.longitude);
                    Message msgCenter = Message.obtain();
                    msgCenter.obj = new LatLng(storeLat, storeLon);
                    msgCenter.what = 321;
                    handler.sendMessageDelayed(msgCenter, 500);

                    // Glide's memory cache is cleared on the calling thread. The disk cache is
                    // cleared on a new thread because Glide requires clearDiskCache to run off the
                    // main thread.
                    Glide.get(getApplicationContext()).clearMemory();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 在子线程清空磁盘缓存
                            Glide.get(getApplicationContext()).clearDiskCache();
                        }
                    }).start();
                    View view = View.inflate(DividTimeMapActivity2.this, R.layout.fragment_stors_switcher, null);
                    // The pager window is lifted by getOffsetPx(115), higher than the single-car
                    // window, to fit the larger layout.
                    InfoWindow infoWindow = new InfoWindow(view, new LatLng(storeLat, storeLon), getOffsetPx(115));
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    baiduMap.showInfoWindow(infoWindow);
                    final ViewPager viewPager = view.findViewById(R.id.viewpager);
                    final RelativeLayout arrowLeftLayout = view.findViewById(R.id.rl_arrow2left);
                    final RelativeLayout arrowRightLayout = view.findViewById(R.id.rl_arrow2right);
                    final ImageButton leftButton = view.findViewById(R.id.ibn_arrow2left);
                    leftButton.setEnabled(false);
                    final ImageButton rightButton = view.findViewById(R.id.ibn_arrow2right);

                    final TextView indexTextView = view.findViewById(R.id.tv_index_in_page);
                    final LinearLayout linearLayout = view.findViewById(R.id.rl_bottom_panel);
                    // The bottom panel is widened to the full screen width when ScreenUtils
                    // reports one; a zero width leaves the layout's own width.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                    int screenWidth = ScreenUtils.getInstance(DividTimeMapActivity2.this).getScreenWidth();
                    if (screenWidth > 0) {
                        params.width = screenWidth;
                        linearLayout.setLayoutParams(params);
                    }

                    final ArrayList<StoreInMapBean.CarInStore> carTypes = storeInMapBean.carTypes;
                    // 门店只有1种车时右侧按钮不可用
                    if (carTypes.size() == 1) {
                        // With a single page there is nowhere to move, so both arrows start
                        // disabled (the left one already was).
                        rightButton.setEnabled(false);
                    }
                    // The page counter starts at "1/N", for example "1/3" for three car types.
                    indexTextView.setText("1" + "/" + carTypes.size());
                    final List<SingleStorFragment> singleCarFragments = new ArrayList<>();
                    // One fragment per car type. Each also receives the store bean and this
                    // activity.
                    for (int i = 0; i < carTypes.size(); i++) {
                        SingleStorFragment fragment = new SingleStorFragment();
                        fragment.setCarInStore(carTypes.get(i));
                        fragment.setStoreBean(storeInMapBean);
                        fragment.setActivity(DividTimeMapActivity2.this);
                        singleCarFragments.add(fragment);
                    }
                    // The fragments go to StorSwitchAdapter through the activity's own fragment
                    // manager.
                    viewPager.setAdapter(new StorSwitchAdapter(getSupportFragmentManager(), singleCarFragments));
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Example with 3 types: page 0 disables left only, page 2 disables
                            // right only, page 1 enables both.
                            indexTextView.setText(position + 1 + "/" + carTypes.size());
                            if (carTypes.size() == 1) return;
                            if (position == 0) {
                                leftButton.setEnabled(false);
                                rightButton.setEnabled(true);
                            } else if (position == carTypes.size() - 1) {
                                leftButton.setEnabled(true);
                                rightButton.setEnabled(false);
                            } else {
                                leftButton.setEnabled(true);
                                rightButton.setEnabled(true);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });

                    // Both the arrow areas and the arrow buttons move one page; ViewPager clamps a
                    // request past either end to the nearest valid page.
                    arrowLeftLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentIndex = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(currentIndex - 1);
                        }
                    });
                    arrowRightLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentIndex = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(currentIndex + 1);
                        }
                    });

                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentIndex = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(currentIndex - 1);
                        }
                    });
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentIndex = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(currentIndex + 1);
                        }
                    });
                    return true;
                }
            });
        }
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng arg0) {
                // Any tap on plain map closes an open info window and geocodes the centre again.
                dismissInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                LogUtil.i(logTag, "OnMapClickListener onMapPoiClick");
                return false;
            }

        });
        LogUtil.i(logTag, "book ==============================" + bookMode);
        if (!bookMode) {
            // In car mode the ClusterManager receives every map status change, so clusters are
            // recomputed as the map moves or zooms.
            baiduMap.setOnMapStatusChangeListener(clusterManager);
        } else {
            // Book-mode status listener: after each finished move the address panel is hidden and
            // the new centre is geocoded.
            BaiduMap.OnMapStatusChangeListener changeListener = new BaiduMap.OnMapStatusChangeListener() {
                LatLng lastTarget;

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                    LogUtil.i(logTag, "setOnMapStatusChangeListener -> onMapStatusChangeStart ");
                    lastTarget = mapStatus.target;
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                    LogUtil.i(logTag, "setOnMapStatusChangeListener -> onMapStatusChange ");
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    LogUtil.i(logTag, "setOnMapStatusChangeListener -> onMapStatusChangeFinish ");
                    LogUtil.i(logTag, "  :  start");
                    currentLocInfoLayout.setVisibility(View.GONE);

                    // refreshCenterAddress does nothing until message 111 has set zoomPending, or
                    // while an info window is open.
                    refreshCenterAddress();

                    // 第一次地图状态变化不记录中心点
                    if (firstStatusChange) {
                        // Every later finished move stores the new target as the saved position;
                        // moveToSavedLocation and locate prefer this point over a fresh location
                        // fix.
                        filterParams.setaLatitude("" + mapStatus.target.latitude);
                        filterParams.setaLongitude("" + mapStatus.target.longitude);
                    } else {
                        firstStatusChange = true;
                    }
                }
            };
            baiduMap.setOnMapStatusChangeListener(changeListener);
        }
    }

    /**
     * 按屏幕像素密度换算信息窗的纵向偏移量
     *
     * @param pxBaseOn320 基准偏移像素量
     * @return 实际偏移量（向上为负）
     */
    private int getOffsetPx(int pxBaseOn320) {
        // Scales a vertical window offset by density and makes it negative so the window sits
        // above its point. Example with 75: at 640 dpi or more it gives -112 (from -112.5). At 560
        // dpi or more it gives -93. Above 320 dpi it gives -75, and at 320 dpi or less it gives
        // -56.
        int dpi = getResources().getDisplayMetrics().densityDpi;
        int result;
        // Casting to int truncates toward zero, so -112.5 becomes -112, not -113.
        if (dpi >= 640) {
            result = (int) ((-pxBaseOn320) * 1.5);
        } else if (dpi >= 560) {
            result = (int) ((-pxBaseOn320) * 1.25);
        } else if (dpi > 320) {
            result = -pxBaseOn320;
        } else {
            result = (int) ((-pxBaseOn320) * 0.75);
        }
        return result;
    }

    /**
     * Geocodes the point under the pin. It is skipped while an info window is open or before
     * message 111 has enabled it. lastCenter is set even when no point can be read yet.
     */
    public void refreshCenterAddress() {
        if (infoWindowOpen) return;
        if (!zoomPending) return;
        LatLng latLng = getCenterLatLng();
        lastCenter = latLng;
        if (latLng == null) return;
        // Repeated refreshes for the same coordinate go through checkGeocodeRetry and count toward
        // its three attempts.
        reverseGeocode(latLng);
    }

    /**
     * Closes any open info window and geocodes the centre again. Pending message 10 is removed so
     * it cannot reset a marker afterwards.
     */
    private void dismissInfoWindow() {
        LogUtil.i(logTag, "OnMapClickListener onMapClick");
        System.out.println(baiduMap);
        if (infoWindowOpen) {
            infoWindowOpen = false;
            baiduMap.hideInfoWindow();
            refreshCenterAddress();
            handler.removeMessages(10);
        }
    }

    /**
     * Maps an icon index 0..7 to one of eight car drawables, green or plain. Any other index
     * returns -1, which callers treat as "no icon".
     */
    private int getCarIconRes(int index, boolean green) {
        int drawIndex = -1;
        if (index == 0)
            drawIndex = green ? R.drawable.icon_green_car : R.drawable.icon_car;
        else if (index == 1)
            drawIndex = green ? R.drawable.icon_green_car2 : R.drawable.icon_car2;
        else if (index == 2)
            drawIndex = green ? R.drawable.icon_green_car3 : R.drawable.icon_car3;
        else if (index == 3)
            drawIndex = green ? R.drawable.icon_green_car4 : R.drawable.icon_car4;
        else if (index == 4)
            drawIndex = green ? R.drawable.icon_green_car5 : R.drawable.icon_car5;
        else if (index == 5)
            drawIndex = green ? R.drawable.icon_green_car6 : R.drawable.icon_car6;
        else if (index == 6)
            drawIndex = green ? R.drawable.icon_green_car7 : R.drawable.icon_car7;
        else if (index == 7)
            drawIndex = green ? R.drawable.icon_green_car8 : R.drawable.icon_car8;
        // Callers check for a value of zero or less to skip drawing; Math.random() * 8 cast to int
        // always gives 0..7, so random indexes always match.
        return drawIndex;
    }

    /**
     * Empties the shared city builder so the next append holds only the newest city.
     */
    private void clearCityBuilder() {
        if (cityBuilder.length() > 0) {
            cityBuilder.delete(0, cityBuilder.length());
        }
    }

    /**
     * Reverse-geocodes a point. The reply fills the static address fields and the city. The result
     * is shown only when the point is still at the last index of geocodeRetries, and an empty
     * address or a failure retries up to three requests in total.
     */
    private void reverseGeocode(LatLng latLng) {
        // Stops when the point is tracked but not at the last index; otherwise records or counts
        // the attempt.
        if (checkGeocodeRetry(latLng)) return;
        BaiduMapHelper.reverseGeocode(latLng, new BaiduMapHelper.ReverseGeocodeCallback() {
            @Override
            public void onReverseGeocodeSuccess(ReverseGeoCodeResult result, LatLng searchLatLng) {
                LogUtil.i(logTag, "反地理编码 获取到了result :" + result.toString());
                // The statics below are written before the staleness check further down, so an
                // outdated reply still updates them; only the panel update is skipped.
                isHainan = false;
                poiAddress = "未搜索到结果";
                address = result.getAddress();
                centerLatitude = result.getLocation().latitude;
                centerLongitude = result.getLocation().longitude;
                List<PoiInfo> poiList = result.getPoiList();
                if (poiList != null && poiList.size() > 0) {
                    PoiInfo poiInfo = poiList.get(0);
                    poiAddress = poiInfo.address;
                }

                // The district and city names come from the reply's address detail; an empty city
                // keeps the previous city in cityBuilder.
                districtName = result.getAddressDetail().district;
                String city = result.getAddressDetail().city;
                if (!StrUtil.isEmpty(city)) {
                    clearCityBuilder();
                    cityBuilder.append(city);
                    LogUtil.i(logTag, "移动地图获取的地图上的城市 : " + String.valueOf(cityBuilder));
                }
                // No tracked request means the map was cleared by an earlier result; the reply is
                // only logged.
                if (geocodeRetries == null || geocodeRetries.isEmpty()) {
                    LogUtil.e(logTag, "call getCurrentLocAddr() fail, when get response data from baidu but " +
                            "searchLatLng is null or empty");
                    return;
                }
                if (geocodeRetries.containsKey(searchLatLng)) {
                    if (geocodeRetries.indexOfKey(searchLatLng) == geocodeRetries.size() - 1) {
                        // Example: attempt 1 returns an empty address, so it retries as attempt 2.
                        // That also comes back empty and retries as attempt 3. The third empty
                        // reply fails the "< 3" test and the no-address panel is shown.
                        if (!StrUtil.isEmpty(address)) {
                            showLocResult(searchLatLng);
                            geocodeRetries.clear();
                        } else {
                            if (geocodeRetries.get(searchLatLng) < 3) reverseGeocode(searchLatLng);
                            else {
                                showNoLocResult(searchLatLng);
                                geocodeRetries.clear();
                            }
                        }
                    } else {
                        LogUtil.i(logTag, "call function getCurrentLocAddr(). old request's response. do nothing.");
                    }
                } else {
                    LogUtil.e(logTag, "call function getCurrentLocAddr() fail, when get response data from baidu " +
                            "but" +
                            " no request latlng.");
                }

            }

            // Failure follows the same rule as an empty address: retry while the attempt count is
            // below 3, otherwise show the no-address panel and clear tracking.
            @Override
            public void onReverseGeocodeFailed(final LatLng searchLatLng2) {
                if (geocodeRetries == null || geocodeRetries.isEmpty()) {
                    LogUtil.e(logTag, "call getCurrentLocAddr() fail, when get response data from baidu but " +
                            "searchLatLng is null or empty");
                    return;
                }
                if (geocodeRetries.containsKey(searchLatLng2)) {
                    if (geocodeRetries.indexOfKey(searchLatLng2) == geocodeRetries.size() - 1) {
                        if (geocodeRetries.get(searchLatLng2) < 3) reverseGeocode(searchLatLng2);
                        else {
                            showNoLocResult(searchLatLng2);
                            geocodeRetries.clear();
                        }
                    } else {
                        LogUtil.i(logTag, "call function getCurrentLocAddr(). old request's response. do " +
                                "nothing.");
                    }
                } else {
                    LogUtil.e(logTag, "call function getCurrentLocAddr() fail, when get response data from baidu " +
                            "but" +
                            " no request latlng.");
                }
            }
        });
    }

    /**
     * 记录经纬度的请求次数，返回true表示不需要再发起请求
     */
    private boolean checkGeocodeRetry(LatLng latLng) {
        // Returns true when the point is tracked but not at the last index. Otherwise it records a
        // new point with count 1, or adds one to the count of the current point. Unlike
        // checkSearchRetry there is no failure flag, so any repeat of the current point counts as
        // an attempt.
        if (geocodeRetries == null) {
            geocodeRetries = new ArrayMap<>();
        }
        if (geocodeRetries.containsKey(latLng)) {
            if (geocodeRetries.indexOfKey(latLng) != geocodeRetries.size() - 1) {
                return true;
            }
            // Example: the same centre refreshed twice reaches count 2 before any reply, leaving
            // fewer retries for that point.
            geocodeRetries.put(latLng, geocodeRetries.get(latLng) + 1);
        } else {
            geocodeRetries.put(latLng, 1);
        }
        return false;
    }

    /**
     * Shows the no-address note and pin only while no info window is open; otherwise both address
     * panels stay hidden.
     */
    private void showNoLocResult(LatLng searchLatLng) {
        LogUtil.i(logTag, "反地理编码获取到的result为空");
        currentLocInfoLayout.setVisibility(View.GONE);

        if (!infoWindowOpen) {
            centerLocIcon.setVisibility(View.VISIBLE);
            noLocInfoLayout.setVisibility(View.VISIBLE);
            animateScaleIn(noLocInfoLayout);
        } else {
            noLocInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示中心点的地址、距离和附近地址
     */
    private void showLocResult(LatLng searchLatLng) {
        // Marks the centre as located, then shows the address, distance and nearby address with a
        // pop-in, unless an info window is open. The district label is updated in either case.
        LogUtil.i(logTag, "成功获取到了当前地图上用户给定的位置");
        // afterShowSearchMode2 uses the geocoded centre only after this is set; before that it
        // falls back to the current city's coordinates.
        districtLocated = true;
        noLocInfoLayout.setVisibility(View.GONE);

        if (!infoWindowOpen) {
            currentLocInfoLayout.setVisibility(View.VISIBLE);
            centerLocIcon.setVisibility(View.VISIBLE);
            animateScaleIn(currentLocInfoLayout);
            locText.setText(address);

            LogUtil.i(logTag, "计算距离的2个经纬度: (" + centerLatitude + ", " + centerLongitude + ") " +
                    "------ (" + myLatitude + ", " + myLongitude + ")");
            // The distance is formatted by BaiduMapHelper from the geocoded centre to the user's
            // last fix.
            String distanceString = BaiduMapHelper.formatDistance(centerLatitude, centerLongitude,
                    myLatitude, myLongitude);
            LogUtil.i(logTag, "计算得到的2个经纬度之间的距离: " + distanceString);
            setTextOrEmpty(distanceText, distanceString);
            setTextOrEmpty(nearbyLocText, poiAddress);
        } else {
            currentLocInfoLayout.setVisibility(View.GONE);
            centerLocIcon.setVisibility(View.GONE);
            noLocInfoLayout.setVisibility(View.GONE);
        }
        // districtName is a static from the same geocode reply, so it can be null if the detail
        // had no district.
        zoneView.setText(districtName);
    }

    /**
     * Holds the views of the single-car info window so later taps rebind them without searching
     * the layout again.
     */
    public class CarInfoHolder {
        public ImageView carPicView;
        public TextView batteryDistanceView;
        public TextView companyNameView;
        public TextView carNameView;
        public TextView carTypeView;
        public TextView priceView;
        public TextView stationNameView;
        public TextView instanceView;
        public TextView hourDayView;
        public TextView licenceView;
    }

    /**
     * Looks up each info-window view once; called only when the window is first inflated.
     */
    private void bindCarInfoViews(CarInfoHolder holder, View infoWindow) {
        holder.carPicView = (ImageView) ImageLoader2.findView(infoWindow, R.id.iv_car_pic);
        holder.batteryDistanceView = (TextView) ImageLoader2.findView(infoWindow, R.id.tv_battery_distance);
        holder.companyNameView = (TextView) ImageLoader2.findView(infoWindow, R.id.tv_company_name);
        holder.carNameView = (TextView) ImageLoader2.findView(infoWindow, R.id.tv_car_name);
        holder.carTypeView = (TextView) ImageLoader2.findView(infoWindow, R.id.tv_car_type);
        holder.priceView = (TextView) ImageLoader2.findView(infoWindow, R.id.tv_price);
        holder.stationNameView = (TextView) ImageLoader2.findView(infoWindow, R.id.tv_station_name);
        holder.instanceView = (TextView) ImageLoader2.findView(infoWindow, R.id.tv_instance);
        holder.hourDayView = (TextView) ImageLoader2.findView(infoWindow, R.id.tv_hour_day);
        holder.licenceView = (TextView) ImageLoader2.findView(infoWindow, R.id.tv_licence);
    }

    /**
     * One listener serves every check box on the screen and in the popups, told apart by view id.
     * Some branches change rentType and reload. Others open a popup, or keep a group of boxes
     * mutually exclusive and recoloured.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking a box that belongs to a popup runs this again for the boxes it unchecks, so one
        // tap can run several branches.
        int id = buttonView.getId();
        if (id == R.id.cb_title1) {
            if (isChecked) {
                // In book mode the first title means daily rent ("2") and resets the second
                // title's label to "长租"; outside book mode it is hourly ("3").
                if (bookMode) {
                    rentType = "2";
                    title2View.setText("长租");
                    filterParams.setType(rentType);
                    loadCarsNear(lastCenter);
                } else {
                    rentType = "3";
                    filterParams.setType("3");
                    loadCarsNear(lastCenter);
                }
            }
        } else if (id == R.id.cb_title2) {
            // In book mode the second title never reloads here; its tap opens the rent-period
            // popup through rentBox instead.
            if (isChecked && !bookMode) {
                rentType = "2";
                filterParams.setType("2");
                loadCarsNear(lastCenter);
            }
        } else if (id == R.id.cb_rent) {
            if (isChecked) {
                // shouldRefresh is cleared so focus returning after the popup does not start
                // location.
                shouldRefresh = false;
                showFilterPopup(R.layout.layout_book, rentBox, 2, true);
            }
        } else if (id == R.id.cb_filter) { // 更多筛选
            if (isChecked) {
                shouldRefresh = false;
                showFilterPopup(R.layout.layout_filter, filterBox, 1, true);
            }
        } else if (id == R.id.cb_filter_discount) {
            LogUtil.i(logTag, " cb_filter_discount   on Check change ");
            if (isChecked) {
                shouldRefresh = false;
                showFilterPopup(R.layout.layout_filter, filterDiscountBox, 1, true);
            }
        } else if (id == R.id.cb_auto) {
            // Each transmission box unchecks the other two when checked, and their own callbacks
            // then turn their text grey.
            if (isChecked) { // 选中字体变白，另两个取消选中
                autoBox.setTextColor(Color.parseColor("#FFFFFF"));
                handBox.setChecked(false);
                autoEBox.setChecked(false);
            } else autoBox.setTextColor(Color.parseColor("#999999"));
        } else if (id == R.id.cb_hand) {
            if (isChecked) {
                handBox.setTextColor(Color.parseColor("#FFFFFF"));
                autoBox.setChecked(false);
                autoEBox.setChecked(false);
            } else handBox.setTextColor(Color.parseColor("#999999"));
        } else if (id == R.id.cb_auto_e) {
            if (isChecked) {
                autoEBox.setTextColor(Color.parseColor("#FFFFFF"));
                autoBox.setChecked(false);
                handBox.setChecked(false);
            } else autoEBox.setTextColor(Color.parseColor("#999999"));
        } else if (id == R.id.cb_price11) {
            // Price boxes behave as radio buttons. Unchecking the others runs their branches
            // first, which clear both inputs, and only then does this box write its own range.
            if (isChecked) {
                priceBox1.setTextColor(Color.parseColor("#FFFFFF"));
                priceBox2.setChecked(false);
                priceBox3.setChecked(false);
                priceBox4.setChecked(false);
                // The range 0–100 is written into the edit boxes; tv_sure reads those boxes, not
                // the check boxes.
                setPriceInputs("0", "100");
            } else {
                // Unchecking a price box always clears both inputs, even if they held a custom
                // range.
                priceBox1.setTextColor(Color.parseColor("#999999"));
                setPriceInputs("", "");
            }
        } else if (id == R.id.cb_price22) {
            if (isChecked) {
                priceBox2.setTextColor(Color.parseColor("#FFFFFF"));
                priceBox1.setChecked(false);
                priceBox3.setChecked(false);
                priceBox4.setChecked(false);
                setPriceInputs("100", "300");
            } else {
                priceBox2.setTextColor(Color.parseColor("#999999"));
                setPriceInputs("", "");
            }
        } else if (id == R.id.cb_price33) {
            if (isChecked) {
                priceBox3.setTextColor(Color.parseColor("#FFFFFF"));
                priceBox1.setChecked(false);
                priceBox2.setChecked(false);
                priceBox4.setChecked(false);
                setPriceInputs("300", "500");
            } else {
                priceBox3.setTextColor(Color.parseColor("#999999"));
                setPriceInputs("", "");
            }
        } else if (id == R.id.cb_price44) {
            if (isChecked) {
                priceBox4.setTextColor(Color.parseColor("#FFFFFF"));
                priceBox1.setChecked(false);
                priceBox2.setChecked(false);
                priceBox3.setChecked(false);
                // "不限" is written as the upper bound; tv_sure turns it into an empty
                // maxPriceParam.
                setPriceInputs("500", "不限");
            } else {
                priceBox4.setTextColor(Color.parseColor("#999999"));
                setPriceInputs("", "");
            }
        } else if (id == R.id.cb_month) {
            if (isChecked) {
                // Rent-period boxes only recolour their labels here; the period itself is chosen
                // by tapping the row in widgetClick.
                monthText.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                monthText.setTextColor(Color.parseColor("#333333"));
            }
        } else if (id == R.id.cb_quarter) {
            if (isChecked) {
                quarterText.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                quarterText.setTextColor(Color.parseColor("#333333"));
            }
        } else if (id == R.id.cb_half_year) {
            if (isChecked) {
                halfYearText.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                halfYearText.setTextColor(Color.parseColor("#333333"));
            }
        } else if (id == R.id.cb_year) {
            if (isChecked) {
                yearText.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                yearText.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    // 筛选弹出窗，mode 1:更多筛选 2:租期选择
    private void showFilterPopup(int layoutId, final CheckBox checkBox, int mode, boolean mFocusable) {
        // Builds a popup over the map. Mode 1 is the full filter (transmission, price, car type);
        // mode 2 is the rent-period list. Closing the popup unchecks the box that opened it, so
        // the same box can open it again.
        View view = inflater.inflate(layoutId, null);
        // If a popup is already showing the new view is dropped, so only one popup exists at a
        // time.
        if (popupWindow != null && popupWindow.isShowing()) return;
        // Filling the screen with a focusable window lets the price edit boxes take keyboard
        // input.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(mFocusable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // A background drawable is set next to outside-touchable so touches outside the content
        // dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // With combo "2" the popup hangs from the menu bar; otherwise it hangs from the separator
        // under the title bar.
        if (comboId.equals("2"))
            popupWindow.showAsDropDown(menuBarLayout);
        else
            popupWindow.showAsDropDown(separatorView);
        // Dismissal unchecks the opener box. That check-box change reaches onCheckedChanged with
        // isChecked false, which no branch acts on for these boxes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() { // 弹出窗消失时取消选中
            @Override
            public void onDismiss() {
                checkBox.setChecked(false);
            }
        });
        // The filter fields are rebound to the new popup's views every time it opens, so later
        // reads always see the newest popup.
        if (mode == 1) {

            LinearLayout ll_touch3 = view.findViewById(R.id.ll_touch3); // 背景
            ll_touch3.setOnClickListener(this); // 点击背景popupWindow消失

            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(this);

            // Each box is given this activity as listener before its state is restored, so
            // restoreFilter also recolours the text.
            autoBox = view.findViewById(R.id.cb_auto);
            autoBox.setOnCheckedChangeListener(this);

            handBox = view.findViewById(R.id.cb_hand);
            handBox.setOnCheckedChangeListener(this);

            autoEBox = view.findViewById(R.id.cb_auto_e);
            autoEBox.setOnCheckedChangeListener(this);

            // The edit boxes are the source of truth for the range that tv_sure validates.
            minPriceEdit = view.findViewById(R.id.et_min_price);
            maxPriceEdit = view.findViewById(R.id.et_max_price);

            PercentLinearLayout priceLayout1 = view.findViewById(R.id.pll_1);
            priceLayout1.setOnClickListener(this);

            PercentLinearLayout priceLayout2 = view.findViewById(R.id.pll_2);
            priceLayout2.setOnClickListener(this);

            PercentLinearLayout priceLayout3 = view.findViewById(R.id.pll_3);
            priceLayout3.setOnClickListener(this);

            PercentLinearLayout priceLayout4 = view.findViewById(R.id.pll_4);
            priceLayout4.setOnClickListener(this);

            // Price boxes are found before restoreFilter runs, which checks the one matching a
            // saved preset.
            priceBox1 = view.findViewById(R.id.cb_price11);
            priceBox2 = view.findViewById(R.id.cb_price22);
            priceBox3 = view.findViewById(R.id.cb_price33);
            priceBox4 = view.findViewById(R.id.cb_price44);

            economicBox = view.findViewById(R.id.cb_economic);

            priceBox1.setOnCheckedChangeListener(this);
            priceBox2.setOnCheckedChangeListener(this);
            priceBox3.setOnCheckedChangeListener(this);
            priceBox4.setOnCheckedChangeListener(this);

            economicBox.setOnCheckedChangeListener(this);

            comfortableBox = view.findViewById(R.id.cb_comfortable);
            businessBox = view.findViewById(R.id.cb_business);
            suvBox = view.findViewById(R.id.cb_suv);
            luxuryBox = view.findViewById(R.id.cb_luxury);
            mpvBox = view.findViewById(R.id.cb_mpv);

            comfortableBox.setOnCheckedChangeListener(this);
            businessBox.setOnCheckedChangeListener(this);
            suvBox.setOnCheckedChangeListener(this);
            luxuryBox.setOnCheckedChangeListener(this);
            mpvBox.setOnCheckedChangeListener(this);

            // The list order here fixes the mapping to server codes used in tv_sure and
            // restoreFilter.
            carTypeBoxes = new ArrayList<>();
            carTypeBoxes.add(economicBox);
            carTypeBoxes.add(comfortableBox);
            carTypeBoxes.add(businessBox);
            carTypeBoxes.add(suvBox);
            carTypeBoxes.add(luxuryBox);
            carTypeBoxes.add(mpvBox);

            TextView tv_reload = view.findViewById(R.id.tv_reload); // 重置选项
            tv_reload.setOnClickListener(this);

            TextView tv_sure = view.findViewById(R.id.tv_sure); // 确认筛选条件
            tv_sure.setOnClickListener(this);
            // Called last, once every box and edit box of this popup is bound and has its
            // listener.
            restoreFilter(); // 恢复已保存的筛选条件

        } else if (mode == 2) {

            // The rent-period popup's background closes it, the same as the filter popup's
            // background.
            LinearLayout ll_touch4 = view.findViewById(R.id.ll_disappear); // 背景
            ll_touch4.setOnClickListener(this); // 点击背景popupWindow消失

            PercentRelativeLayout layout1, layout2, layout3, layout4;
            layout1 = view.findViewById(R.id.prl_month_rent);
            layout2 = view.findViewById(R.id.prl_quarter_rent);
            layout3 = view.findViewById(R.id.prl_half_year_rent);
            layout4 = view.findViewById(R.id.prl_year_rent);

            layout1.setOnClickListener(this);
            layout2.setOnClickListener(this);
            layout3.setOnClickListener(this);
            layout4.setOnClickListener(this);

            monthBox = view.findViewById(R.id.cb_month);
            quarterBox = view.findViewById(R.id.cb_quarter);
            halfYearBox = view.findViewById(R.id.cb_half_year);
            yearBox = view.findViewById(R.id.cb_year);

            monthBox.setOnCheckedChangeListener(this);
            quarterBox.setOnCheckedChangeListener(this);
            halfYearBox.setOnCheckedChangeListener(this);
            yearBox.setOnCheckedChangeListener(this);

            monthText = view.findViewById(R.id.tv_month);
            quarterText = view.findViewById(R.id.tv_quarter);
            halfYearText = view.findViewById(R.id.tv_half_year);
            yearText = view.findViewById(R.id.tv_year);
            // Codes 3..6 check month, quarter, half year or year. In book mode "2" (daily) matches
            // none, so no box is checked.
            if (rentType.equals("3")) setRentChecks(true, false, false, false);
            else if (rentType.equals("4")) setRentChecks(false, true, false, false);
            else if (rentType.equals("5")) setRentChecks(false, false, true, false);
            else if (rentType.equals("6")) setRentChecks(false, false, false, true);

        }

    }

    /**
     * Each setChecked also runs onCheckedChanged, which recolours the matching label.
     */
    private void setRentChecks(boolean b1, boolean b2, boolean b3, boolean b4) {
        monthBox.setChecked(b1);
        quarterBox.setChecked(b2);
        halfYearBox.setChecked(b3);
        yearBox.setChecked(b4);
    }

    /**
     * Fills the single-car info window from a car bean: photo, name, company, station, price,
     * distance and licence, plus fuel or electric details.
     */
    private void showCarInfo(DivideCarBean carBean, CarInfoHolder info) {

        // Glide's memory cache is cleared on this thread and its disk cache on a new thread, as
        // Glide requires, before the photo is loaded.
        Glide.get(getApplicationContext()).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 在子线程清空磁盘缓存
                Glide.get(getApplicationContext()).clearDiskCache();
            }
        }).start();
        // The photo is centre-cropped into the image view, with car_default shown while it loads.
        Glide.with(getApplicationContext()).load(carBean.carPic).centerCrop()
                .placeholder(R.drawable.car_default).into(info.carPicView);
        setTextOrEmpty(info.carNameView, carBean.carName);
        setTextOrEmpty(info.companyNameView, carBean.companyName);
        setTextOrEmpty(info.stationNameView, carBean.stationName);
        setTextOrEmpty(info.priceView, "￥" + carBean.price);
        setTextOrEmpty(info.instanceView, carBean.distance);
        setTextOrEmpty(info.licenceView, MyApplication.formatLicense(carBean.license));
        // 套餐不显示时均/日均，价格靠右
        if (StrUtil.isEmpty(comboId)) {
            // priceType "0" shows the price per hour ("/时均"); any other value shows it per day
            // ("/日均").
            String day = "0".equals(carBean.priceType) ? "/时均" : "/日均";
            info.hourDayView.setText(day);
        } else {
            // With a combo the suffix is hidden and the price is aligned to the parent's right
            // edge.
            info.hourDayView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) info.priceView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            info.priceView.setLayoutParams(params);
        }
        // power "0" is fuel: transmission "1" shows "自/油" and "0" shows "手/油", and the battery
        // range is hidden. power "1" is electric, shown as "自/电" with its range.
        if (carBean.power.equals("0")) { // 燃油
            info.batteryDistanceView.setVisibility(View.GONE);
            if (carBean.transmission.equals("1"))
                info.carTypeView.setText("自/油");
            else if (carBean.transmission.equals("0")) info.carTypeView.setText("手/油");
        } else if (carBean.power.equals("1")) { // 电能
            info.carTypeView.setText("自/电");

            info.batteryDistanceView.setVisibility(View.VISIBLE);
            setTextOrEmpty(info.batteryDistanceView, carBean.electricVolume);
        }
    }

    /**
     * Finds the screen's views and sets their starting state. It reads comboId, bookMode and
     * rentType, so it must run after loadIntentParams.
     */
    private void findViews() {
        backHomeText = findView(R.id.tv_backtohome);
        backHomeText.setOnClickListener(this);


        // filterBuilder is created once here and reused for every filter confirmation.
        filterBuilder = new StringBuilder();

        zoomOutLayout = findView(R.id.rl_zoomout);
        zoomOutLayout.setOnClickListener(this);

        zoomInLayout = findView(R.id.rl_zoomin);
        zoomInLayout.setOnClickListener(this);

        toolbar = findView(R.id.toolbar);
        mapView = findView(R.id.mapview);
        zoneView = findView(R.id.tv_zone);
        searchEdit = findView(R.id.et_search);

        centerLocIcon = findView(R.id.iv_center_loc);
        yourLocButton = findView(R.id.ibn_your_loc);

        currentLocInfoLayout = findView(R.id.rl_current_loc_info);
        locText = findView(R.id.tv_loc);
        distanceText = findView(R.id.tv_distance);

        nearbyLocText = findView(R.id.tv_loc_nearby);

        addrListLayout = findView(R.id.rl_addr_list);


        zoneLayout = findView(R.id.rl_zone);
        cancelButton = findView(R.id.ibn_cancel);
        mapLayout = findView(R.id.rl_map);

        addrListView = findView(R.id.listview);
        noAddrText = findView(R.id.tv_no_addr);

        districtLayout = findView(R.id.rl_choose_district);
        districtListView = findView(R.id.listview_district);

        searchBarLayout = findView(R.id.ll_search_bar);
        noDistrictStub = findView(R.id.view_stub_no_district);
        // The stub is inflated at once so its two text views exist. After inflation,
        // ViewStub.setVisibility applies to the inflated view, which is how the note is later
        // shown and hidden.
        View row = noDistrictStub.inflate();
        currentNoDistrictText = row.findViewById(R.id.tv_current_no_district);
        noDistrictContentText = row.findViewById(R.id.tv_no_district_content);
        noDistrictStub.setVisibility(View.GONE);

        View headerView = View.inflate(this, R.layout.layout_listview_district_header, null);
        // The header is added before initListeners attaches the adapter. It shifts every item
        // position by one, which the district click handler undoes.
        districtListView.addHeaderView(headerView);
        currentDistrictView = (TextView) ImageLoader2.findView(headerView, R.id.tv_current_district);
        currentCityView = (TextView) ImageLoader2.findView(headerView, R.id.tv_current_city);

        nearbyLayout = findView(R.id.rl_nearby);

        noLocInfoLayout = findView(R.id.rl_no_loc_info);

        cardBarLayout = findView(R.id.erl_card_bar);
        separatorView = findView(R.id.v_seperator);

        title1View = findView(R.id.tv_title1);
        title2View = findView(R.id.tv_title2);
        // Any combo greys the second title to show that daily rent cannot be chosen.
        if (!comboId.equals(""))
            title2View.setTextColor(Color.parseColor("#999999"));
        titleLayout1 = findView(R.id.mrl_title1);
        titleLayout2 = findView(R.id.mrl_title2);
        filterLayout = findView(R.id.mrl_filter);

        titleLayout1.setOnClickListener(this);
        titleLayout2.setOnClickListener(this);
        filterLayout.setOnClickListener(this);

        title1Box = findView(R.id.cb_title1);
        title2Box = findView(R.id.cb_title2);
        rentBox = findView(R.id.cb_rent);
        filterBox = findView(R.id.cb_filter);

        // Book mode shows the rent popup box. The first title reads "日租", and the second title is
        // labelled with the period matching rentType.
        if (bookMode) {
            rentBox.setVisibility(View.VISIBLE);
            title1View.setText("日租");
            if (rentType.equals("2")) setTitleChecks(true, false, "长租");
            else if (rentType.equals("3")) setTitleChecks(false, true, "月租");
            else if (rentType.equals("4")) setTitleChecks(false, true, "季租");
            else if (rentType.equals("5")) setTitleChecks(false, true, "半年");
            else if (rentType.equals("6")) setTitleChecks(false, true, "年租");
        } else {
            // Initial checks are set before the listeners below are attached, so setting them does
            // not start a car load.
            if (rentType.equals("3")) title1Box.setChecked(true);
            else if (rentType.equals("2")) title2Box.setChecked(true);
        }

        title1Box.setOnCheckedChangeListener(this);
        title2Box.setOnCheckedChangeListener(this);

        rentBox.setOnCheckedChangeListener(this);
        filterBox.setOnCheckedChangeListener(this);

        // Popup layouts are inflated with the application context.
        inflater = LayoutInflater.from(getApplicationContext());


        // 午间套餐
        discountLayout = findView(R.id.pll_discount_noon);
        searchLocLayout = findView(R.id.rl_search_loc);
        filterDiscountLayout = findView(R.id.ll_filter_discount_noon);

        filterPanel = findView(R.id.pll_filter);
        // These use the same ids as separatorView and cardBarLayout, so both pairs of fields refer
        // to the same two views.
        separatorView2 = findView(R.id.v_seperator);
        cardBarLayout2 = findView(R.id.erl_card_bar);
        maskView = findView(R.id.view_mask_map);
        filterDiscountBox = findView(R.id.cb_filter_discount);

        // Anchor used by showFilterPopup when the combo is "2".
        menuBarLayout = findView(R.id.rl_menu_bar); // 筛选弹出窗的锚点

        searchLocButton = findView(R.id.btn_search_loc);
    }

    private void setTitleChecks(boolean box1, boolean box2, String str) {
        title1Box.setChecked(box1);
        title2Box.setChecked(box2);
        title2View.setText(str);
    }


    /**
     * Single click handler for every view given this activity as click listener; branches by view
     * id.
     */
    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_backtohome) {
            handleBack();
        } else if (id == R.id.rl_zoomout) {
            // An open info window is closed before zooming so the address panel can come back
            // after the move.
            dismissInfoWindow();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
        } else if (id == R.id.rl_zoomin) {
            dismissInfoWindow();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
        } else if (id == R.id.ibn_your_loc) {
            // locate(false) recentres on a fresh fix and reloads cars, with no toast and no
            // dialog.
            locate(false);
        } else if (id == R.id.et_search) {
            LogUtil.i(logTag, "et_search onClickListener !!!!!!!!!!!");
            backHomeText.setText("返回");
            // Runs the same entry as the first focus of the search box; enterSearchMode finishes
            // in afterShowSearchMode2 once the zone bar has collapsed.
            enterSearchMode();
        } else if (id == R.id.ibn_cancel) {
            // Clearing the text is skipped by the watcher, because an empty key sends no search.
            searchEdit.setText("");
        } else if (id == R.id.rl_zone) {
            // Opens the district list over the map and leaves search mode if it was active.
            backHomeText.setText("返回");
            searchTitleView.setVisibility(View.GONE);
            titleText.setText(titles[2]);
            showAddrListFromSearch();

            expandDistrictList();
        } else if (id == R.id.mrl_title1) {
            // The two titles act as a radio pair; the box listener does the reload.
            title1Box.setChecked(true);
            title2Box.setChecked(false);
        } else if (id == R.id.mrl_title2) {
            if (bookMode) {
                // Checking rentBox opens the rent-period popup; if it is already checked nothing
                // happens.
                if (!rentBox.isChecked()) {
                    rentBox.setChecked(true);
                }
            } else {
                // A combo offers no daily rent, so the tap only shows a toast and returns.
                if (!comboId.equals("")) {
                    ToastUtil.showShort(getApplicationContext(), "特惠套餐无日租！");
                    return;
                }
                title2Box.setChecked(true);
                title1Box.setChecked(false);
            }
        } else if (id == R.id.mrl_filter) {
            // Toggling the box does the work: checking opens the filter popup, and unchecking
            // happens again when it closes.
            if (filterBox.isChecked()) {
                filterBox.setChecked(false);
            } else {
                filterBox.setChecked(true);
            }
        } else if (id == R.id.ll_touch3) { // 更多筛选的背景
            popupWindow.dismiss();
        } else if (id == R.id.ll_disappear) { // 租期选择的背景
            popupWindow.dismiss();
        } else if (id == R.id.prl_month_rent) {
            // Each rent row sets code and label, then reloads: 3 month, 4 quarter, 5 half year, 6
            // year.
            selectRentType("3", "月租");
        } else if (id == R.id.prl_quarter_rent) {
            selectRentType("4", "季租");
        } else if (id == R.id.prl_half_year_rent) {
            selectRentType("5", "半年");
        } else if (id == R.id.prl_year_rent) {
            selectRentType("6", "年租");
        } else if (id == R.id.tv_reload) { // 重置选项
            // Unchecking the boxes also runs their listeners, which clear the price inputs again.
            resetFilter();
        } else if (id == R.id.tv_cancel) {
            popupWindow.dismiss();
        } else if (id == R.id.pll_1) {
            // Tapping a price row only fills the inputs; the matching check box is not checked.
            setPriceInputs("0", "100");
        } else if (id == R.id.pll_2) {
            setPriceInputs("100", "300");
        } else if (id == R.id.pll_3) {
            setPriceInputs("300", "500");
        } else if (id == R.id.pll_4) {
            setPriceInputs("500", "不限");
        } else if (id == R.id.tv_sure) { // 确认筛选条件
            // The typed values become the saved display values before validation, so a rejected
            // range is still kept for the next opening of the popup.
            minPrice = minPriceEdit.getText().toString();
            maxPrice = maxPriceEdit.getText().toString();
            // Both empty means no price filter, so both server params are cleared.
            if (StrUtil.isEmpty(minPrice) && StrUtil.isEmpty(maxPrice)) {
                minPriceParam = "";
                maxPriceParam = "";
            }
            // Only one bound filled is rejected with a toast, and the popup stays open.
            if (StrUtil.isEmpty(minPrice) && !StrUtil.isEmpty(maxPrice)) {
                ToastUtil.showShort(getApplicationContext(), "价格区间输入错误，请重新输入");
                return;
            }
            if (!StrUtil.isEmpty(minPrice) && StrUtil.isEmpty(maxPrice)) {
                ToastUtil.showShort(getApplicationContext(), "价格区间输入错误，请重新输入");
                return;
            }
            if (!StrUtil.isEmpty(minPrice) && !StrUtil.isEmpty(maxPrice)) {
                int min;
                int max;
                // Example: "500" to "不限" makes max 501, so the check passes; minPriceParam becomes
                // "500" and maxPriceParam "".
                min = Integer.parseInt(minPrice);
                if (maxPrice.equals("不限")) {
                    max = min + 1;
                } else {
                    max = Integer.parseInt(maxPrice);
                }
                // Example: "300" to "100" shows the toast and marks the max box with the error
                // background.
                if (min > max) {
                    ToastUtil.showShort(getApplicationContext(), "价格区间输入错误，请重新输入");
                    maxPriceEdit.setBackground(getResources().getDrawable(R.drawable.price_min_err));
                    return;
                }
                minPriceParam = minPrice;
                // "不限" is sent as an empty upper bound.
                maxPriceParam = maxPrice.equals("不限") ? "" : maxPrice;
            }

            // No transmission box checked means any transmission; otherwise auto is "01",
            // automatic-electric "02" and manual "00".
            if (!autoBox.isChecked() && !handBox.isChecked() && !autoEBox.isChecked())
                transmission = "";
            if (autoBox.isChecked()) transmission = "01";
            else if (autoEBox.isChecked()) transmission = "02";
            else if (handBox.isChecked()) transmission = "00";
            carType = "";
            // Example: economy and SUV checked append "1," and "5,", giving "1,5," before the
            // trailing comma is removed.
            for (int i = 0; i < carTypeBoxes.size(); i++) {
                if (carTypeBoxes.get(i).isChecked()) {
                    if (i == 0) filterBuilder.append("1,");
                    if (i == 1) filterBuilder.append("3,");
                    if (i == 2) filterBuilder.append("2,");
                    if (i == 3) filterBuilder.append("5,");
                    if (i == 4) filterBuilder.append("4,");
                    if (i == 5) filterBuilder.append("6,");
                } else {
                    filterBuilder.append("");
                }
            }
            String str = filterBuilder.toString();
            // With no box checked the text is empty, so carType stays "".
            if (str.endsWith(",")) carType = str.substring(0, str.lastIndexOf(","));

            // Filter values go into the shared filterParams before the builder is emptied and cars
            // are reloaded around the last centre.
            saveFilterParams();
            ToolbarHelper.carListFilter = filterParams;
            filterBuilder.delete(0, filterBuilder.length());
            popupWindow.dismiss();
            loadCarsNear(lastCenter);
        } else if (id == R.id.rl_search_loc) {
            backHomeText.setText("返回");
            showSearchPanel();
        } else if (id == R.id.ll_filter_discount_noon) {
            if (filterDiscountBox.isChecked())
                filterDiscountBox.setChecked(false);
            else filterDiscountBox.setChecked(true);
        } else if (id == R.id.btn_search_loc) {
            searchText(searchEdit.getText().toString());
        }
    }

    private void showSearchPanel() {
        // Mode 1 is the search panel. The card bar and the mask over the map are shown, and later
        // searches are nearby searches around the centre or a chosen district.
        mode = 1;
        searchLocButton.setVisibility(View.GONE);
        discountLayout.setVisibility(View.GONE);
        filterPanel.setVisibility(View.GONE);
        separatorView2.setVisibility(View.GONE);

        cardBarLayout.setVisibility(View.VISIBLE);

        maskView.setVisibility(View.VISIBLE);

        // Clearing the box does not trigger a city search, because the watcher only searches in
        // mode -1.
        searchEdit.setText("");
    }

    /**
     * Sets the rent period code and label, checks the second title, closes the popup and reloads.
     */
    private void selectRentType(String val, String desc) {
        rentType = val;
        filterParams.setType(val);

        title2View.setText(desc);
        // The second title is checked after rentType is set. In book mode its listener then does
        // nothing, and the reload below is the only one.
        title2Box.setChecked(true);
        title1Box.setChecked(false);
        popupWindow.dismiss();
        loadCarsNear(lastCenter);
    }

    /**
     * Titles and filter are disabled while a car request is running and enabled again in both
     * reply callbacks.
     */
    private void setTitlesEnabled(boolean enabled) {
        titleLayout1.setEnabled(enabled);
        titleLayout2.setEnabled(enabled);
        filterLayout.setEnabled(enabled);
    }


    // 把筛选条件写回filterParams
    private void saveFilterParams() {
        // The display values are stored, so maxPrice can be "不限"; loadIntentParams turns that back
        // into an empty server param.
        filterParams.setType(rentType);
        filterParams.setMinPrice(minPrice);
        filterParams.setMaxPrice(maxPrice);
        filterParams.setTransmission(transmission);
        filterParams.setCarType(carType);
    }


    /**
     * Clears every filter control in the open popup. Nothing is saved until tv_sure is tapped.
     */
    private void resetFilter() {
        minPriceEdit.setText("");
        maxPriceEdit.setText("");
        // Unchecking a checked price box also clears both inputs through its listener.
        priceBox4.setChecked(false);
        priceBox3.setChecked(false);
        priceBox2.setChecked(false);
        priceBox1.setChecked(false);
        autoBox.setChecked(false);
        handBox.setChecked(false);
        autoEBox.setChecked(false);
        economicBox.setChecked(false);
        comfortableBox.setChecked(false);
        businessBox.setChecked(false);
        suvBox.setChecked(false);
        luxuryBox.setChecked(false);
        mpvBox.setChecked(false);
    }

    private void restoreFilter() {
        // The saved range is written back into the edit boxes.
        minPriceEdit.setText(minPrice);
        maxPriceEdit.setText(maxPrice);
        // Only the four preset ranges re-check a price box, and checking it writes the same values
        // again. A custom range shows only in the edit boxes.
        if (!(minPrice.equals("") && maxPrice.equals(""))) {
            if (minPrice.equals("0") && maxPrice.equals("100")) {
                priceBox1.setChecked(true);
            } else if (minPrice.equals("100") && maxPrice.equals("300")) {

                priceBox2.setChecked(true);
            } else if (minPrice.equals("300") && maxPrice.equals("500")) {

                priceBox3.setChecked(true);

            } else if (minPrice.equals("500") && maxPrice.equals("不限")) {

                priceBox4.setChecked(true);
            }
        }
        // Codes map back to boxes: "01" auto, "02" automatic-electric, "00" manual, "" none.
        if (transmission.equals("")) setTransmissionChecks(false, false, false);
        else if (transmission.equals("01")) setTransmissionChecks(true, false, false);
        else if (transmission.equals("02")) setTransmissionChecks(false, false, true);
        else if (transmission.equals("00")) setTransmissionChecks(false, true, false);

        // An empty carType splits into one empty string, which matches no code, so no car-type box
        // is checked.
        String[] carStr = carType.split(",");
        for (int i = 0; i < carStr.length; i++) {
            if (carStr[i].equals("1")) economicBox.setChecked(true);
            else if (carStr[i].equals("2")) businessBox.setChecked(true);
            else if (carStr[i].equals("3")) comfortableBox.setChecked(true);
            else if (carStr[i].equals("4")) luxuryBox.setChecked(true);
            else if (carStr[i].equals("5")) suvBox.setChecked(true);
            else if (carStr[i].equals("6")) mpvBox.setChecked(true);
        }
    }

    /**
     * Checks the three transmission boxes in the order auto, manual, automatic-electric.
     */
    private void setTransmissionChecks(boolean box1, boolean box2, boolean box3) {
        autoBox.setChecked(box1);
        handBox.setChecked(box2);
        autoEBox.setChecked(box3);
    }

    /**
     * Fills the min and max edit boxes, which tv_sure validates.
     */
    private void setPriceInputs(String min, String max) {
        minPriceEdit.setText(min);
        maxPriceEdit.setText(max);
    }

    /**
     * 请求辖区列表
     */
    private FileCache fileCache;

    /**
     * Fetches the district list for the geocoded centre, caches its JSON per city name and shows
     * it. A failure clears the list and shows the server's message.
     */
    private void loadDistricts() {
        // Zero means no centre has been geocoded or set yet. Negative coordinates are refused too.
        if (centerLatitude <= 0 || centerLongitude <= 0) {
            LogUtil.e(logTag, "地图正中心的经纬度小于0,取消获取城市区域的列表的网络请求");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("latitude", "" + centerLatitude);
        params.put("longitude", "" + centerLongitude);
        // The loading indicator is stopped in both callbacks.
        loadingUtil.startShowLoading();

        NetHelper.request(this, ApiUrls.DISTRICTS_URL, params, new EmptyCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                loadingUtil.stopShowLoading();
                if (StrUtil.isEmpty(response)) return;
                try {
                    JSONObject obj = new JSONObject(response);
                    obj.optString("cityId");
                    String cityName = obj.optString("cityName");
                    // The district array comes as a string field and is both cached and parsed
                    // from that string.
                    String districtsJson = obj.optString("districts");
                    LogUtil.i(logTag, "缓存" + cityName + "的所有区数据");
                    // The cache key joins the endpoint and the server's city name.
                    // loadDistrictsFromCache builds its key from the geocoded city, so a hit needs
                    // the two names to match.
                    fileCache.save2File(ApiUrls.DISTRICTS_URL + "?city=" + cityName, districtsJson);
                    showDistricts(cityName, districtsJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult(String errCode, String msg) {
                loadingUtil.stopShowLoading();
                clearDistricts();

                if (!StrUtil.isEmpty(msg))
                    ToastUtil.showShort(DividTimeMapActivity2.this, msg);
            }
        });
    }

    /**
     * Writes city and district into the list header and replaces the list only when the JSON
     * parses to at least one district; otherwise the previous entries stay.
     */
    private void showDistricts(String cityName, String districtsJson) {
        setTextOrEmpty(currentCityView, cityName);
        setTextOrEmpty(currentDistrictView, districtName);

        // An empty JSON string leaves the header filled and the list unchanged.
        if (StrUtil.isEmpty(districtsJson)) return;
        List<District> sourceDistricts = GsonUtils.parse2List(districtsJson, District[].class);

        if (sourceDistricts != null && sourceDistricts.size() > 0) {
            districts.clear();
            districts.addAll(sourceDistricts);
            districtAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 展开辖区列表
     */
    private void expandDistrictList() {
        // Expands the district list once. districtExpanded only turns true when the animation
        // ends, so a second tap during the animation can run this again.
        if (!districtExpanded) {
            // Cleared so focus changes around the list do not start location.
            shouldRefresh = false;
            // Data is loaded before the expand animation starts, from cache or network.
            checkDistrictData();

            if (!districtLayout.isExpanded()) {
                districtLayout.expand();
                // The listener is set after expand() is called; it records the expanded state when
                // the animation ends.
                districtLayout.setListener(new ExpandableLayoutListenerAdapter() {

                    @Override
                    public void onAnimationEnd() {
                        super.onAnimationEnd();
                        if (!districtExpanded) {
                            districtExpanded = true;
                        }
                    }

                });
            }
        }
    }

    /**
     * 根据反地理编码得到的城市加载辖区列表
     */
    private void checkDistrictData() {
        // Loads districts for the geocoded city. Nothing loads before the first successful geocode
        // has filled cityBuilder; a toast is shown instead.
        LogUtil.i(logTag, "getDistrictsData city is : " + cityBuilder);
        if (StrUtil.isEmpty(cityBuilder.toString())) {
            ToastUtil.showShort(this, "未能获取地图位置");
        } else {
            // This region has no sub-districts, so the flag makes the list show the "no
            // sub-district" note instead of loading.
            if ("海南省直辖县级行政单位".equals(cityBuilder.toString())) {
                LogUtil.i(logTag, "标识为海南某个地级直辖县级行政单位");
                isHainan = true;
            } else {
                LogUtil.i(logTag, "取消标识为海南某个地级直辖县级行政单位");
                isHainan = false;
            }
            loadDistrictsFromCache();
        }
    }

    /**
     * Shows the note for the flagged region. Otherwise it uses cached JSON for the geocoded city
     * when FileCache accepts it under the limit 10080, and falls back to the network.
     */
    private void loadDistrictsFromCache() {
        if (isHainan) {
            showNoDistrict();
        } else {
            noDistrictStub.setVisibility(View.GONE); // 隐藏无下级区划提示
            noDistrictContentText.setText("");
            // Same key form as loadDistricts writes, built from the geocoded city name.
            String cacheKey = ApiUrls.DISTRICTS_URL + "?city=" + cityBuilder.toString();
            FileCache.Data dataInCache = fileCache.loadFromFile(cacheKey);
            LogUtil.i(logTag, "拿取缓存数据:" + dataInCache + "###");
            boolean isDataUseFul = FileCache.isDataUsefull(dataInCache, 10080);
            // Missing or outdated cache data leads to a network load, which refreshes the cache.
            if (!isDataUseFul) {
                LogUtil.i(logTag, "拿取缓存数据:数据不可用###");
                loadDistricts();
            } else {
                LogUtil.i(logTag, "拿取缓存数据:数据可用###");
                showDistricts(cityBuilder.toString(), dataInCache.jsonStr);
            }
        }
    }

    /**
     * Empties the list and shows the note naming the current district.
     */
    private void showNoDistrict() {
        clearDistricts();
        noDistrictStub.setVisibility(View.VISIBLE);
        currentNoDistrictText.setText(districtName);
        noDistrictContentText.setText(districtName + "内无下级辖区划分");
    }

    /**
     * Empties the list and both header labels; used on load failure and for the region without
     * sub-districts.
     */
    private void clearDistricts() {
        districts.clear();
        districtAdapter.notifyDataSetChanged();
        currentCityView.setText("");
        currentDistrictView.setText("");
    }

    /**
     * 收起辖区列表
     */
    private void collapseDistrictList() {
        // Collapses only an expanded list. The end of the animation shows the map layer and clears
        // districtExpanded.
        if (districtLayout.isExpanded()) {
            districtLayout.collapse();
            districtLayout.setListener(new ExpandableLayoutListenerAdapter() {

                @Override
                public void onAnimationEnd() {
                    super.onAnimationEnd();
                    // The flag is only cleared when the list was recorded as expanded, so a
                    // collapse during the opening animation leaves it as it was.
                    if (districtExpanded) {
                        mapLayout.setVisibility(View.VISIBLE);
                        districtExpanded = false;
                    }

                }

            });

            // The no-district note is hidden only when the list is recorded as expanded and the
            // flagged region was shown.
            if (districtExpanded && isHainan) {
                noDistrictStub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The handler is created on the thread that builds the activity, so every message runs on the
     * main thread. Its codes: 11 refresh the address; 51 move to a district; 111 location done;
     * 120 move to a POI; 222 zoom to 20; 233 cluster tap; 2 car marker; 3 store marker; 10 and 100
     * close windows; 321 centre on a store; 2333 re-cluster.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b;
            switch (msg.what) {
                // Sent 100 ms after leaving search mode so the centre address is fetched again.
                case 11:
                    refreshCenterAddress();
                    break;
                // The district name from the bundle replaces zoneView's text; an empty or missing
                // name leaves it unchanged.
                case 51: // 移动到选中的辖区
                    LatLng center = (LatLng) msg.obj;
                    b = msg.getData();
                    if (b != null) {
                        String name = b.getString("districtName");
                        if (!StrUtil.isEmpty(name)) {
                            zoneView.setText(name);
                        }
                    }
                    if (center != null) {
                        BaiduMapHelper.centerMap(baiduMap, center.latitude, center.longitude);
                    }
                    break;
                // Sent 1.5 s after the first focus location. zoomPending lets refreshCenterAddress
                // run from here on, and setting zoom 14 moves the map, which prompts a geocode.
                case 111: // 定位完成
                    zoomPending = true;
                    BaiduMapHelper.setZoomLevel(baiduMap, 14f);
                    break;
                // Moves to the search result picked from the list.
                case 120:
                    PoiInfo poiInfo = (PoiInfo) msg.obj;
                    if (poiInfo != null) {
                        BaiduMapHelper.centerMap(baiduMap, poiInfo.location.latitude, poiInfo.location.longitude);
                    }
                    break;
                case 222:
                    BaiduMapHelper.setZoomLevel(baiduMap, 20f);
                    break;
                // Cluster taps zoom in steps before showing cars. The zoom level is truncated to
                // an int, so 13.8 counts as 13.
                case 233: // 点击了聚合点
                    int currentLevel = (int) baiduMap.getMapStatus().zoom;
                    // Example: level 12 zooms to 14, level 14 zooms to 15, levels 15 and 16 zoom
                    // to 17. Only at 17 or more does the pager of cars appear.
                    if (currentLevel < 17) {
                        // 级别不够时先放大地图
                        dismissInfoWindow();
                        currentLocInfoLayout.setVisibility(View.GONE);
                        noLocInfoLayout.setVisibility(View.GONE);
                        centerLocIcon.setVisibility(View.GONE);

                        // Marked as open so the zoom-triggered status changes do not geocode the
                        // centre during the animation.
                        infoWindowOpen = true;
                        if (currentLevel < 14) {
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14f));
                            scheduleClusterRefresh();
                        } else if (currentLevel < 15 && currentLevel >= 14) {
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(15f));
                            scheduleClusterRefresh();
                        } else if (currentLevel >= 15) {
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(17f));
                            scheduleClusterRefresh();
                        }
                    } else {
                        // 显示聚合点内车辆的切换列表
                        LogUtil.i(logTag, "出来聚合列表了！");
                        // The cluster tapped is the message object set by onClusterClick.
                        ClusterPoint clusterPoint = (ClusterPoint) msg.obj;
                        currentLocInfoLayout.setVisibility(View.GONE);
                        noLocInfoLayout.setVisibility(View.GONE);
                        centerLocIcon.setVisibility(View.GONE);

                        infoWindowOpen = true;
                        // Glide's memory cache is cleared on this thread and its disk cache on a
                        // new thread, as Glide requires, before the car pages load their photos.
                        Glide.get(getApplicationContext()).clearMemory();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 在子线程清空磁盘缓存
                                Glide.get(getApplicationContext()).clearDiskCache();
                            }
                        }).start();
                        View view = View.inflate(DividTimeMapActivity2.this, R.layout.fragment_car_switcher, null);
                        // The pager window is lifted by getOffsetPx(115), scaled by screen
                        // density.
                        InfoWindow infoWindow = new InfoWindow(view, new LatLng(clusterPoint.getPosition().latitude, clusterPoint.getPosition().longitude), getOffsetPx(115));
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        baiduMap.showInfoWindow(infoWindow);
                        final ViewPager viewPager = view.findViewById(R.id.viewpager);
                        final RelativeLayout arrowLeftLayout = view.findViewById(R.id.rl_arrow2left);
                        final RelativeLayout arrowRightLayout = view.findViewById(R.id.rl_arrow2right);
                        final ImageButton leftButton = view.findViewById(R.id.ibn_arrow2left);
                        leftButton.setEnabled(false);
                        final ImageButton rightButton = view.findViewById(R.id.ibn_arrow2right);
                        final TextView indexTextView = view.findViewById(R.id.tv_index_in_page);
                        LinearLayout layout = view.findViewById(R.id.rl_bottom_panel);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
                        int screenWidth = ScreenUtils.getInstance(DividTimeMapActivity2.this).getScreenWidth();
                        if (screenWidth > 0) {
                            params.width = screenWidth;
                            layout.setLayoutParams(params);
                        }

                        // The cluster's items are used as a list; one SingleCarFragment is made
                        // per car, in the cluster's order.
                        final ArrayList<CarClusterItem> items = (ArrayList<CarClusterItem>) clusterPoint.getItems();
                        indexTextView.setText("1" + "/" + items.size());
                        final List<SingleCarFragment> singleCarFragments = new ArrayList<>();
                        for (int i = 0; i < items.size(); i++) {
                            CarClusterItem item = items.get(i);
                            SingleCarFragment fragment = new SingleCarFragment();
                            fragment.setCarInfo(item);
                            fragment.setActivity(DividTimeMapActivity2.this);
                            singleCarFragments.add(fragment);
                        }
                        viewPager.setAdapter(new CarSwitchAdapter(getSupportFragmentManager(), singleCarFragments));
                        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int i) {
                                // Example with 4 cars: page 0 shows "1/4" and disables left, page
                                // 3 shows "4/4" and disables right, pages 1 and 2 enable both.
                                indexTextView.setText(i + 1 + "/" + items.size());
                                if (i == 0) {
                                    leftButton.setEnabled(false);
                                    rightButton.setEnabled(true);
                                } else if (i == items.size() - 1) {
                                    leftButton.setEnabled(true);
                                    rightButton.setEnabled(false);
                                } else {
                                    leftButton.setEnabled(true);
                                    rightButton.setEnabled(true);
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });

                        arrowLeftLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int currentIndex = viewPager.getCurrentItem();
                                viewPager.setCurrentItem(currentIndex - 1);
                            }
                        });
                        arrowRightLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int currentIndex = viewPager.getCurrentItem();
                                viewPager.setCurrentItem(currentIndex + 1);
                            }
                        });

                        leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int currentIndex = viewPager.getCurrentItem();
                                viewPager.setCurrentItem(currentIndex - 1);
                            }
                        });
                        rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int currentIndex = viewPager.getCurrentItem();
                                viewPager.setCurrentItem(currentIndex + 1);
                            }
                        });
                    }
                    break;
                // Draws one car marker from a bundle of coordinates. Nothing in this class posts
                // this code.
                case 2: // 绘制车辆
                    // Stops without drawing when the activity's lifecycleState is above zero.
                    if (lifecycleState > 0) {
                        return;
                    }
                    b = msg.getData();
                    double carLat = b.getDouble("latitude");
                    double carLon = b.getDouble("longitude");
                    // The icon is picked at random from the eight green car icons, and the index
                    // is stored in the bundle under "draw_index".
                    int index = (int) (Math.random() * 8);
                    int drawIndex = getCarIconRes(index, true);
                    if (drawIndex <= 0) break;

                    b.putInt("draw_index", index);
                    LatLng carLatLng = new LatLng(carLat, carLon);
                    BitmapDescriptor desc = getBitmapForRes(drawIndex);
                    MarkerOptions options = new MarkerOptions().position(carLatLng).icon(desc);
                    options.isPerspective();
                    options.anchor(0.5f, 1.0f);
                    options.flat(true);
                    // The marker is added hidden, at z-index 9, anchored at its bottom centre, and
                    // kept in markers so clearMarkers removes it.
                    options.visible(false);
                    options.zIndex(9);
                    Marker marker = (Marker) baiduMap.addOverlay(options);
                    if (b != null) {
                        marker.setExtraInfo(b);
                    }
                    if (marker != null) {
                        markers.add(marker);
                    }
                    break;
                // Draws one store as a text marker showing the store's number of car types; posted
                // by showCarMarkers in book mode.
                case 3: // 绘制门店
                    if (lifecycleState > 0) {
                        return;
                    }
                    b = msg.getData();
                    double storeLat = b.getDouble("latitude");
                    double storeLon = b.getDouble("longitude");
                    LatLng storeLatLng = new LatLng(storeLat, storeLon);
                    StoreInMapBean storeInMapBean = (StoreInMapBean) msg.obj;
                    // A missing bean or an empty type count draws nothing for that store.
                    if (storeInMapBean == null) return;
                    String carTypeCount = storeInMapBean.carTypeCount;
                    if (StrUtil.isEmpty(carTypeCount)) return;
                    // Icons are cached per text, so all stores with the same count, for example
                    // "3", share one bitmap.
                    BitmapDescriptor storeDescriptor = getTextMarkerIcon(carTypeCount);
                    MarkerOptions storeOptions = new MarkerOptions().position(storeLatLng).icon(storeDescriptor);
                    storeOptions.isPerspective();
                    storeOptions.anchor(0.5f, 1.0f);
                    storeOptions.flat(true);
                    storeOptions.visible(true);
                    storeOptions.zIndex(9);
                    // The bundle with the bean and coordinates becomes the marker's extra info,
                    // which the store click listener reads.
                    Marker storeMarker = (Marker) baiduMap.addOverlay(storeOptions);
                    storeMarker.setExtraInfo(b);
                    if (storeMarker != null) {
                        markers.add(storeMarker);
                    }
                    break;
                // Closes a window and gives its marker the green icon for msg.arg1. It returns
                // without doing anything if no window is open.
                case 10: // 关闭信息窗并还原车辆图标
                    if (!infoWindowOpen) {
                        break;
                    }
                    infoWindowOpen = false;
                    // arg1 is the icon index 0..7 and obj the marker to reset; a missing marker or
                    // map stops before the pin is shown again.
                    int picIndex = msg.arg1;
                    Marker resetMarker = (Marker) msg.obj;
                    if (resetMarker == null || baiduMap == null) return;
                    int drawIndex2 = getCarIconRes(picIndex, true);
                    if (drawIndex2 > 0) {
                        resetMarker.setIcon(BitmapDescriptorFactory.fromResource(drawIndex2));
                    }
                    centerLocIcon.setVisibility(View.VISIBLE);
                    baiduMap.hideInfoWindow();
                    refreshCenterAddress();
                    break;
                // Sent 15 s after a single-car window opens. It closes the window, shows the pin
                // and geocodes the centre, unless the window was already closed.
                case 100: // 关闭单车信息窗
                    if (infoWindowOpen) {
                        infoWindowOpen = false;
                        centerLocIcon.setVisibility(View.VISIBLE);
                        baiduMap.hideInfoWindow();
                        refreshCenterAddress();
                    }
                    break;
                // Delayed centring on a tapped store; only runs while lifecycleState is 0.
                case 321:
                    LatLng storeCenter = (LatLng) msg.obj;
                    if (storeCenter != null && lifecycleState == 0) {
                        BaiduMapHelper.centerMap(baiduMap, storeCenter.latitude, storeCenter.longitude);
                    }
                    break;
                // Sent 500 ms after a cluster zoom starts; re-clusters by zooming out and in.
                case 2333:
                    resetZoom();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Screen mode. -1 is the start, where typing runs a city search. 0 is home mode after a combo
     * "2" start or back from the panel. 1 is the search panel used for the noon-discount search.
     */
    private int mode = -1;

    private void enterSearchMode() {
        // Markers are cleared while searching; leaving search calls showCarMarkers to draw them
        // again from the last results.
        clearMarkers();

        shouldRefresh = false;
        // Marked open so no geocode or address panel appears while the map is hidden.
        infoWindowOpen = true;

        currentLocInfoLayout.setVisibility(View.GONE);

        centerLocIcon.setVisibility(View.GONE);

        mapLayout.setVisibility(View.GONE);

        // The remaining setup runs in afterShowSearchMode2 when the zone bar's collapse animation
        // ends.
        zoneLayout.collapse();
        zoneLayout.setListener(new ExpandableLayoutListenerAdapter() {

            @Override
            public void onAnimationEnd() {
                super.onAnimationEnd();
                afterShowSearchMode2();

            }
        });

    }

    /**
     * Set by the store marker click listener; nothing else in this class reads it.
     */
    private Marker selectedMarker;
    /**
     * District chosen in the search panel for the noon-discount search. searchText and
     * afterShowSearchMode2 search around it while zoneView still shows its name.
     */
    private District noonDiscountDistrict;

    private void afterShowSearchMode2() {
        // Runs once per search session. It opens the result list, loads nearby POIs as initial
        // suggestions, shows the cancel button and turns the watcher back on.
        if (!searchMode) {
            addrListLayout.expand();

            LatLng latLng;
            // Without a chosen district the geocoded centre is used. Before any geocode has
            // succeeded the current city's coordinates are used, and they are also stored as the
            // centre.
            if (noonDiscountDistrict == null) {
                LogUtil.i(logTag, "午间套餐noonDiscountDistrict is null ");
                // districtLocated is only set by showLocResult, so until then the city centre is
                // used even if centre values exist.
                if (!districtLocated || centerLatitude == 0 || centerLongitude == 0) {
                    LogUtil.i(logTag, "进入地图, 在还没有获取到地理位置信息之前,调用了afterShowSearchMode()方法,将当前城市的经纬度作为中心点进行搜索.");
                    if (MyApplication.currentCity == null) {
                        LogUtil.i(logTag, "call afterShowSearchMode() fail, because MyApplication" +
                                ".currentCity is null.");
                        ToastUtil.showShort(DividTimeMapActivity2.this, "正在加载位置信息,请稍后重试.");
                        return;
                    }

                    centerLatitude = MyApplication.currentCity.latitude;
                    centerLongitude = MyApplication.currentCity.longitude;
                }
                latLng = new LatLng(centerLatitude, centerLongitude);
            } else {
                LogUtil.i(logTag, "午间套餐noonDiscountDistrict is not null ");
                // If zoneView now names a different district, for example after a district pick or
                // a new geocode, the chosen district is dropped and the centre is used.
                String curZone = zoneView.getText().toString();
                if (!StrUtil.isEmpty(curZone) && !curZone.equals(noonDiscountDistrict.districtName)) {
                    noonDiscountDistrict = null;
                    latLng = new LatLng(centerLatitude, centerLongitude);
                } else {
                    Double gLat = StrUtil.getNumber(noonDiscountDistrict.latitude);
                    Double gLng = StrUtil.getNumber(noonDiscountDistrict.longitude);
                    // Null when either district coordinate fails to parse.
                    latLng = gLat != null && gLng != null ? new LatLng(gLat, gLng) : null;
                }
            }


            // The initial list comes from the nearby fan-out; typing or the search button then
            // replaces it.
            searchNearBy(latLng);

            // The box's own click listener is removed while searching so taps do not run
            // enterSearchMode again; afterQuitSearchMode puts it back.
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(this);
            searchEdit.setOnClickListener(null);
            searchMode = true;
            allowTextWatch = true;
            // Only mode 1 shows the explicit search button; mode -1 searches as the text changes.
            if (mode == 1) {
                searchLocButton.setVisibility(View.VISIBLE);
                searchLocButton.setOnClickListener(this);
            }
        }
    }

    // 获取地图中心大头钉处的经纬度
    private LatLng getCenterLatLng() {
        // Converts the pin's screen centre to map coordinates through the map projection; null
        // before the pin is laid out or without a projection.
        Point point = getCenterPoint();
        if (point == null) {
            LogUtil.i(logTag, "没有成功获取到位置定位信息");
            return null;
        }
        // The pin sits in a fixed place over the map, so the map point under its centre is the
        // chosen location.
        Projection projection = baiduMap.getProjection();
        if (projection != null) {
            LatLng centerLatLng = projection.fromScreenLocation(point);
            LogUtil.i(logTag, "反地理编码获取的经纬度 :" + centerLatLng.latitude + ", "
                    + centerLatLng.longitude);
            return centerLatLng;
        }
        return null;
    }

    private Point centerPoint = null;

    /**
     * Works out the pin's screen centre once and caches it. Until the pin has positive bounds it
     * returns null and tries again on the next call.
     */
    private Point getCenterPoint() {
        if (centerPoint == null) {
            int l = centerLocIcon.getLeft();
            int r = centerLocIcon.getRight();
            int t = centerLocIcon.getTop();
            int b = centerLocIcon.getBottom();

            if (l > 0 && r > 0 && t > 0 && b > 0) {
                // Example: left 500, right 560, top 900, bottom 980 gives the point (530, 940).
                int centerX = l + (r - l) / 2;
                int centerY = t + (b - t) / 2;

                if (centerX > 0 && centerY > 0) {
                    LogUtil.i(logTag, "地图中心的大头钉的中心点 屏幕坐标:(" + centerX + ", " + centerY + ")");
                    centerPoint = new Point(centerX, centerY);
                }
            }
        }
        return centerPoint;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is resumed after the activity, as the map SDK requires of its host.
        mapView.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    private Marker myLocMarker;

    // 有保存的位置时移动到保存的位置，否则使用定位结果
    private void moveToSavedLocation(BDLocation bdLocation) {
        // A saved position (non-empty strings) is preferred over the fix. The map is centred
        // there, the own-location marker is moved there, and cars are loaded there. With no saved
        // position the fix is used through onLocationReceived.
        if (!filterParams.getaLatitude().equals("") && !filterParams.getaLongitude().equals("")) {
            if (baiduMap == null) return;
            BaiduMapHelper.centerMap(baiduMap, Double.parseDouble(filterParams.getaLatitude()),
                    Double.parseDouble(filterParams.getaLongitude()));
            // The earlier own-location marker is removed first so only one is on the map.
            if (myLocMarker != null)
                myLocMarker.remove();
            myLocMarker = BaiduMapHelper.addMarker(baiduMap, Double.parseDouble(filterParams.getaLatitude()),
                    Double.parseDouble(filterParams.getaLongitude()), R.drawable.icon_my_loc, null);
            myLocMarker.setVisible(true);
            myLocMarker.setAnchor(0.5f, 0.5f);
            // The same parsed strings give the load point, so cars load around the saved position
            // rather than the fix.
            loadCarsNear(new LatLng(Double.parseDouble(filterParams.getaLatitude()), Double.parseDouble(filterParams.getaLongitude())));
        } else {
            onLocationReceived(bdLocation);
        }
    }

    /**
     * 定位成功后依次：1. 画一个代表当前位置的标记 2. 加载附近的车辆
     */
    public void onLocationReceived(BDLocation bdLocation) {
        // Only a fix with both coordinates above zero is used; a missing fix or a 0,0 result
        // leaves the map where it is.
        if (baiduMap == null) return;
        if (bdLocation != null
                && bdLocation.getLatitude() > 0
                && bdLocation.getLongitude() > 0) {
            BaiduMapHelper.centerMap(baiduMap, bdLocation.getLatitude(),
                    bdLocation.getLongitude());
            if (myLocMarker != null)
                myLocMarker.remove(); // 删除原有标记
            // The fix becomes the saved position, so later loads and a later locate(true) in the
            // same city start here.
            filterParams.setaLatitude("" + bdLocation.getLatitude());
            filterParams.setaLongitude("" + bdLocation.getLongitude());
            myLocMarker = BaiduMapHelper.addMarker(baiduMap, bdLocation.getLatitude(), bdLocation.getLongitude(), R.drawable.icon_my_loc, null);
            myLocMarker.setVisible(true);
            myLocMarker.setAnchor(0.5f, 0.5f);
            // Cars load around the fix, not around the pin, because the map move may not have
            // finished yet.
            loadCarsNear(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
        }
    }

    /* 百度地图定位 */
    private void locate(final boolean shouldShowInfoWindow) {
        // Starts a location request and returns right away if the activity's lifecycleState is 1
        // or more. locate(true), from the first focus, shows a toast and picks the start point by
        // city. locate(false), from the button, just recentres on the fix.
        if (lifecycleState >= 1) return;
        if (shouldShowInfoWindow) {
            ToastUtil.showShort(this, "地图定位中，请稍后...");
        }

        LocationHelper.LocationCallback callback = new LocationHelper.LocationCallback() {

            @Override
            public void onLocationReceived(BDLocation bdLocation) {
                // A fix arriving once lifecycleState is above zero is dropped.
                if (lifecycleState > 0)
                    return;
                double lat = bdLocation.getLatitude();
                double lng = bdLocation.getLongitude();
                String cityFromLoc = bdLocation.getCity();
                // The user's position is stored even when it is not used to move the map, so
                // distances stay current.
                myLatitude = lat;
                myLongitude = lng;

                if (shouldShowInfoWindow) {
                    if (MyApplication.currentCity != null) {
                        // Same city as the current one: use the saved position or the fix.
                        // Different city: move to the saved position, or to the current city's
                        // centre, and load cars there.
                        if (!StrUtil.isEmpty(cityFromLoc) && cityFromLoc.equals(MyApplication.currentCity.cityName)) {
                            if (lat > 0 && lng > 0) {
                                moveToSavedLocation(bdLocation);
                            }
                        } else { // 定位城市与当前城市不同时，使用保存的位置或当前城市的经纬度
                            double lastLat, lastLng;
                            // The saved position counts only when both strings are non-empty;
                            // otherwise the current city's coordinates are used.
                            if (filterParams.getaLatitude().equals("") || filterParams.getaLongitude().equals("")) {
                                lastLat = MyApplication.currentCity.latitude;
                                lastLng = MyApplication.currentCity.longitude;
                            } else {
                                lastLat = Double.parseDouble(filterParams.getaLatitude());
                                lastLng = Double.parseDouble(filterParams.getaLongitude());
                            }
                            if (lastLat > 0 && lastLng > 0) {
                                BaiduMapHelper.centerMap(baiduMap, lastLat, lastLng);
                                loadCarsNear(new LatLng(lastLat, lastLng));
                            }
                        }
                    } else {
                        // With no current city the fix is treated as if it were in the current
                        // city.
                        if (lat > 0 && lng > 0) {
                            moveToSavedLocation(bdLocation);
                        }
                    }
                    // Posted on every first-focus path, whether or not the map moved, so centre
                    // geocoding starts about 1.5 s later.
                    handler.sendEmptyMessageDelayed(111, 1500L);
                } else {
                    // The button path ignores the saved position and always recentres on the fix.
                    if (lat > 0 && lng > 0) {
                        DividTimeMapActivity2.this.onLocationReceived(bdLocation);
                    }
                }
            }

            @Override
            public void onLocationFailed() {
                if (shouldShowInfoWindow) {
                    // The failure dialog is built once with "确定" as its only button and shown
                    // again on later failures.
                    if (locationDialog == null) {
                        CommonDialog.DialogCallback dialogCallback = new CommonDialog.DialogCallback() {

                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                            }
                        };
                        locationDialog = new CommonDialog(
                                DividTimeMapActivity2.this, true, dialogCallback);
                        locationDialog.setTitleContentButtons("定位失败",
                                "请您手动调整位置或点击定位按钮重新定位。", null, "确定");
                    }
                    locationDialog.showTips();
                } else {
                    ToastUtil.showShort(DividTimeMapActivity2.this, "抱歉，定位失败");
                }
            }
        };
        // LocationHelper calls one of the two callbacks above when the request finishes.
        new LocationHelper(this, callback).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView is paused after the activity, as the map SDK requires.
        mapView.onPause();
    }


    @Override
    protected void onDestroy() {
        // All pending messages are removed first. Delayed posts such as the 15 s window close or
        // the store markers would otherwise touch a cleared map.
        handler.removeCallbacksAndMessages(null);
        // The static map is cleared and set to null; clearMarkers and onLocationReceived check for
        // null and return.
        if (baiduMap != null) {
            baiduMap.clear();
            baiduMap = null;
        }
        // The MapView is destroyed before the activity, as the map SDK requires.
        if (mapView != null)
            mapView.onDestroy();

        super.onDestroy();
    }

    /**
     * Key 1 holds the last window focus change time in milliseconds; created in initListeners.
     */
    public static SparseArray<Long> windowFocusTimes;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Written on every focus change, gained or lost.
        windowFocusTimes.put(1, System.currentTimeMillis());
        // 首次获得焦点时开始定位
        if (shouldRefresh) {
            // Only the first focus change with shouldRefresh set starts location; the flag is
            // cleared at once so later changes do not.
            locate(true);
            shouldRefresh = false;
        }

    }

    @Override
    public void onMapLoaded() {
    }

    // 先缩小再放大，促使聚合重新计算
    private void resetZoom() {
        // Both changes are applied without animation. The zoom ends where it started, but the
        // status listeners fire, so the cluster manager redraws with the current items.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    /**
     * Posts message 2333 after 500 ms, letting the cluster zoom animation run before the
     * re-cluster.
     */
    private void scheduleClusterRefresh() {
        Message msg2 = Message.obtain();
        msg2.what = 2333;
        handler.sendMessageDelayed(msg2, 500L);
    }

    /**
     * A car placed in the cluster manager. It holds the car's position, its icon and its data for
     * the info window and the pager.
     */
    public class CarClusterItem implements ClusterItem {
        public final LatLng position;
        /**
         * Holds the drawable resource id returned by getCarIconRes, not the 0..7 index; getIcon
         * looks it up in the icon cache.
         */
        public int iconIndex;
        public DivideCarBean carBean;

        public CarClusterItem(LatLng latlng, int iconIndex, DivideCarBean carBean) {
            this.position = latlng;
            this.iconIndex = iconIndex;
            this.carBean = carBean;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public BitmapDescriptor getIcon() {
            // Descriptors are shared through iconCache, so cars with the same icon reuse one
            // bitmap.
            return getBitmapForRes(iconIndex);
        }
    }

    /**
     * Returns the cached descriptor for a drawable id, creating it on the first request.
     */
    private BitmapDescriptor getBitmapForRes(Integer drawIndex) {
        // The cache is made on first use; its limit counts entries, since no sizeOf is given.
        if (iconCache == null) iconCache = new LruCache<>(2 * 1024 * 1024);
        BitmapDescriptor descriptor = iconCache.get(drawIndex);
        if (descriptor == null) {
            descriptor = BitmapDescriptorFactory.fromResource(drawIndex);
            iconCache.put(drawIndex, descriptor);
        }
        return descriptor;
    }

    /**
     * Draws a text marker icon by filling the item_marker layout and capturing it as a bitmap. The
     * result is cached per distinct text, so each count is drawn once.
     */
    private BitmapDescriptor getTextMarkerIcon(String textContent) {
        if (textMarkerCache == null) textMarkerCache = new LruCache<>(4 * 1024 * 1024);
        BitmapDescriptor descriptor = textMarkerCache.get(textContent);
        if (descriptor == null) {
            // A new view is inflated for each new text, and BitmapDescriptorFactory.fromView
            // captures it.
            View view = View.inflate(this, R.layout.item_marker, null);
            TextView tv = (TextView) findViewIn(view, R.id.tv);
            tv.setText(textContent);
            descriptor = BitmapDescriptorFactory.fromView(view);
            textMarkerCache.put(textContent, descriptor);

            LogUtil.i(logTag, "bitmapMap 的大小 : " + textMarkerCache.size());
        }
        return descriptor;
    }

    /**
     * A null point falls back to the pin's map centre, and nothing loads if that is unknown; without
     * MyApplication.currentCity the city id goes empty. Markers are cleared before the
     * request, so the map stays empty if it fails.
     */
    private void loadCarsNear(LatLng latLng) {
        // A null argument, for example lastCenter before the first geocode, falls back to the
        // current pin position.
        if (latLng == null) latLng = getCenterLatLng();
        if (latLng == null) return;
        // Titles stay disabled until one of the callbacks runs, so the rent type cannot change
        // while this request is running.
        setTitlesEnabled(false);
        clearMarkers();
        Map<String, String> params = new HashMap<>();
        params.put("pickCarDate", "");
        params.put("returnCarDate", "");
        params.put("carType", carType);
        params.put("transmission", transmission);
        params.put("minPrice", minPriceParam);
        params.put("maxPrice", maxPriceParam);
        params.put("orderBy", orderBy);
        params.put("cityId", MyApplication.currentCity == null || StrUtil.isEmpty(MyApplication.currentCity.cityId) ? "" : MyApplication.currentCity.cityId);
        params.put("latitude", "" + latLng.latitude);
        params.put("longitude", "" + latLng.longitude);
        params.put("comboId", comboId);
        // Only the first page is asked for, and pick-up and return dates are sent empty.
        params.put("pageNum", "0");
        params.put("type", rentType);
        LogUtil.i("???", params.toString());
        EmptyCallback callback = new EmptyCallback() {

            @Override
            public void onSuccess(String response) {
                setTitlesEnabled(true);
                LogUtil.i(logTag, response);
                boolean gotCarList = false;
                // The same reply is parsed as cars or as stores according to book mode, into
                // carList or storeList.
                if (!bookMode) {
                    carList = GsonUtils.parse2List(response, DivideCarBean[].class);
                    if (carList != null && carList.size() > 0)
                        gotCarList = true;
                } else {
                    LogUtil.i(logTag, "......................................................");
                    storeList = GsonUtils.parse2List(response, StoreInMapBean[].class);
                    if (storeList != null && storeList.size() > 0)
                        gotCarList = true;
                }
                // An empty or unparsable list leaves the map as it was after the clearMarkers
                // above.
                if (gotCarList)
                    showCarMarkers();
            }

            @Override
            public void onResult(String code, String msg) {
                setTitlesEnabled(true);
                // Besides clearing markers, the cluster items are emptied and resetZoom makes the
                // cluster manager redraw with nothing, so old clusters disappear.
                if ("ec00043".equals(code)) { // 无车
                    clearMarkers();
                    clusterItems.clear();
                    if (clusterManager != null)
                        clusterManager.clearItems();
                    resetZoom();
                    if (!StrUtil.isEmpty(msg))
                        ToastUtil.showLong(getApplicationContext(), msg);
                }
            }
        };
        // Book mode asks the stores endpoint and car mode the cars endpoint; the parameters are
        // the same.
        if (bookMode) {
            NetHelper.request(this, ApiUrls.BOOK_STORES_URL, params, callback);
        } else {
            NetHelper.request(this, ApiUrls.CARS_URL, params, callback);
        }
    }

    /**
     * Draws the last loaded results. In car mode the cluster items are rebuilt and re-clustered.
     * In book mode one message 3 is posted per store. Also called when leaving search to redraw
     * what enterSearchMode removed.
     */
    private void showCarMarkers() {
        clearMarkers();
        if (!bookMode) {
            // Items are cleared even when carList is empty, so an empty result leaves no clusters
            // behind.
            clusterItems.clear();
            clusterManager.clearItems();
            if (carList == null || carList.size() <= 0) return;
            for (int i = 0; i < carList.size(); i++) {
                DivideCarBean carData = carList.get(i);
                // Cars with no coordinate strings are skipped; the rest are converted with
                // getNumber.
                if (StrUtil.isEmpty(carData.latitude) || StrUtil.isEmpty(carData.longitude)) continue;
                Double lat = StrUtil.getNumber(carData.latitude);
                Double lng = StrUtil.getNumber(carData.longitude);
                // A random icon is picked on every rebuild, so a car's icon can change between
                // loads.
                int drawIndex = getCarIconRes((int) (Math.random() * 8), true);
                clusterItems.add(new CarClusterItem(new LatLng(lat, lng), drawIndex, carData));
            }
            clusterManager.addItems(clusterItems);
            // resetZoom makes the cluster manager lay out the new items without waiting for the
            // user to move the map.
            resetZoom();
        } else {
            if (storeList == null || storeList.size() <= 0) return;
            for (int i = 0; i < storeList.size(); i++) {
                StoreInMapBean storeBean = storeList.get(i);
                if (StrUtil.isEmpty(storeBean.latitude) || StrUtil.isEmpty(storeBean.longitude)) continue;
                Double lat = StrUtil.getNumber(storeBean.latitude);
                Double lng = StrUtil.getNumber(storeBean.longitude);
                LogUtil.i(logTag, "latitude = " + lat + ", longitude = " + lng);

                // The bundle carries the store bean and its coordinates; case 3 makes it the
                // marker's extra info.
                Bundle b = new Bundle();
                b.putSerializable("store", storeBean);
                b.putDouble("latitude", lat);
                b.putDouble("longitude", lng);
                Message msg = Message.obtain();
                msg.setData(b);
                msg.what = 3;
                msg.obj = storeBean;
                // Every store is posted with the same 50 ms delay, so all are drawn in one batch.
                handler.sendMessageDelayed(msg, 50L);
            }
        }
    }

    /**
     * Markers added by handler cases 2 and 3; clearMarkers removes them from the map.
     */
    private List<Marker> markers = new ArrayList<>();

    private void clearMarkers() {
        if (baiduMap == null) return;
        // Any info window is hidden and infoWindowOpen is cleared, so geocoding can run again
        // after the markers go. Cluster items are not touched here.
        baiduMap.hideInfoWindow();
        if (markers != null && markers.size() > 0) {
            for (Marker tmpMarker : markers) {
                if (tmpMarker == null) continue;
                tmpMarker.remove();
            }
        }
        infoWindowOpen = false;
    }

    /**
     * The hardware back key runs the same layered handling as the toolbar button.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void showAddrListFromSearch() {
        // Markers are redrawn from the last results before the map layer comes back.
        showCarMarkers();

        // expand() is called only when the bar is collapsed. The listener is set either way, and
        // its animation end runs afterQuitSearchMode.
        if (!zoneLayout.isExpanded()) zoneLayout.expand();
        zoneLayout.setListener(new ExpandableLayoutListener() {
            @Override
            public void onAnimationEnd() {
                afterQuitSearchMode();
            }

            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onClosed() {

            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onPreClose() {

            }

            @Override
            public void onPreOpen() {

            }
        });
    }

    /**
     * Closes the result list, shows the map again, hides the cancel button and restores the search
     * box's click listener. In mode 1 it also hides the search button and empties the box. The
     * focus gate is re-armed and the keyboard hidden in every case.
     */
    private void afterQuitSearchMode() {
        LogUtil.i(logTag, "afterQuitSearchMode isFirstEditTextGetFocus true !!!!!!!!!!!!! ");
        // Only runs the search-mode part when searchMode is set, so closing the district list
        // alone just re-arms focus.
        if (searchMode) {
            if (addrListLayout.isExpanded()) {
                addrListLayout.collapse();
            }

            cancelButton.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);
            searchEdit.setOnClickListener(this);

            searchMode = false;
            // Emptying the box in mode 1 does not search, because the watcher only searches in
            // mode -1.
            if (mode == 1) {
                searchLocButton.setVisibility(View.GONE);
                searchLocButton.setOnClickListener(null);
                searchEdit.setText("");
            }
        }

        allowSearchFocus = true;

        hideKeyboard(this, searchEdit);
    }

    /**
     * Searches POIs for a keyword around a point, sorts them by address and shows them. A failure
     * or an empty result shows the no-match text.
     */
    private void searchPoiAround(LatLng directionCallback, String searchKey) {
        noAddrText.setVisibility(View.GONE);
        // The shared buffer is cleared, so results from an earlier search never mix in.
        if (poiList == null) {
            poiList = new ArrayList<>();
        } else {
            poiList.clear();
        }

        loadingUtil.startShowLoading();

        BaiduMapHelper.searchNearbyPois(directionCallback, searchKey, new BaiduMapHelper.PoiNearbyCallback() {
            @Override
            public void onPoiListFound(List<PoiInfo> pois) {
                loadingUtil.stopShowLoading();
                // Replies are appended to the shared buffer, then copied into addrList after
                // sorting.
                poiList.addAll(pois);

                if (poiList.size() > 0) {
                    LogUtil.i(logTag, "成功获取到了POI搜索的数据");
                    addrList.clear();
                    Collections.sort(poiList, poiComparator);
                    addrList.addAll(poiList);
                    addrAdapter.notifyDataSetChanged();
                } else {
                    LogUtil.i(logTag, "没有获取到POI搜索的数据 ");
                    addrList.clear();
                    addrAdapter.notifyDataSetChanged();
                    noAddrText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPoiSearchFailed() {
                LogUtil.i(logTag, "没有获取到POI搜索的数据 ");
                loadingUtil.stopShowLoading();
                addrList.clear();
                addrAdapter.notifyDataSetChanged();
                noAddrText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fires one nearby search per entry of BaiduMapHelper.nearbyKeywords, each with a null
     * keyword. It counts every reply, success or failure, and onNearbyRequestDone shows the
     * combined list after the last one.
     */
    private void searchNearBy(LatLng directionCallback) {
        LogUtil.i(logTag, "searchNearBy : latlng :(" + directionCallback.latitude + ", " +
                directionCallback.longitude + ")");
        noAddrText.setVisibility(View.GONE);
        if (poiList == null) {
            poiList = new ArrayList<>();
        } else {
            poiList.clear();
        }
        // The count is reset before the requests are fired so replies from this batch are counted
        // from zero.
        poiResponseCount = 0;
        loadingUtil.startShowLoading();

        for (int i = 0; i < BaiduMapHelper.nearbyKeywords.length; i++) {
            // Each reply is added to the shared buffer, so the list is the union of all replies in
            // arrival order until it is sorted.
            BaiduMapHelper.searchNearbyPois(directionCallback, null, new BaiduMapHelper.PoiNearbyCallback() {
                @Override
                public void onPoiListFound(List<PoiInfo> pois) {
                    poiResponseCount++;
                    poiList.addAll(pois);

                    onNearbyRequestDone();
                }

                @Override
                public void onPoiSearchFailed() {
                    poiResponseCount++;

                    onNearbyRequestDone();
                }
            });

        }
    }

    // 所有周边搜索都返回后再刷新列表
    private void onNearbyRequestDone() {
        // Example with 4 keywords: the list is shown on the fourth reply. If all four failed or
        // were empty, "无匹配地址" appears.
        if (poiResponseCount >= BaiduMapHelper.nearbyKeywords.length) {
            loadingUtil.stopShowLoading();
            if (poiList.size() > 0) {
                LogUtil.i(logTag, "成功获取到了POI搜索的数据");
                addrList.clear();
                Collections.sort(poiList, poiComparator);
                addrList.addAll(poiList);
                addrAdapter.notifyDataSetChanged();
            } else {
                LogUtil.i(logTag, "没有获取到POI搜索的数据 ");
                addrList.clear();
                addrAdapter.notifyDataSetChanged();
                noAddrText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * False until the first finished map move in book mode; only moves after that are stored as
     * the saved position.
     */
    private boolean firstStatusChange = false;

}
