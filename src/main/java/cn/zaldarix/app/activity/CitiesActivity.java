/*
 * Lets the user pick a city, stores it in MyApplication.selectedCity and closes the screen. The
 * full city list and the hot-city list each come from a FileCache entry keyed by their URL when
 * isDataUsefull accepts it. Otherwise they come from a POST whose response is then cached. Either
 * way the JSON reaches the shared handler as message 1 or message 0. A header row above the
 * ListView holds the located city and the hot-city grid, and the side bar jumps to a letter.
 * Location runs through the same handler: message 3 starts an attempt, a fix comes back as message
 * 2, and a failure counts up requestCount and retries.
 */
package cn.zaldarix.app.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.CityAdapter;
import cn.zaldarix.app.adapter.CityComparator;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.HttpHelper;
import cn.zaldarix.app.tools.LocationHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.letterIndex4ListView.IndexHelper;
import cn.zaldarix.app.views.letterIndex4ListView.SideBar;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import feezu.wcz_lib.tools.FileCache;
import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.ScreenUtils;
import feezu.wcz_lib.tools.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitiesActivity extends BaseActivity {

    private static final Object TAG = CitiesActivity.class.getSimpleName();
    private Toolbar toolbar;
    private SideBar sideBar;
    private TextView dialogText;
    private List<City> cities;//城市列表
    private IndexHelper indexHelper;
    private CityAdapter cityAdapter;
    private GridLayout hotCityGrid;
    private ListView cityListView;
    private FileCache fileCache;
    private LoadingUtil loadingUtil;
    private TextView cityNameText;
    private RelativeLayout currentCityLayout;
    private CityComparator cityComparator;//城市排序比较器

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cities;
    }

    @Override
    public void loadData() {
        // bindViews runs first because setupList wires the side bar and list view it finds. cities
        // must exist before setupList hands it to CityAdapter, which then shows the same list
        // object that message 1 refills in place.
        bindViews();
        //初始化城市列表
        cities = new ArrayList<City>();
        setupList();
        fileCache = new FileCache(this);
        // Both loaders need the fileCache created just above. They only post messages; the handler
        // then uses cityAdapter, cityComparator and hotCityGrid, which setupList has already
        // created.
        loadCities();
        //加载热门城市
        loadHotCities();
    }

    private void loadHotCities() {
        //先读取热门城市缓存
        FileCache.Data data = fileCache.loadFromFile(ApiUrls.HOT_CITIES_URL);
        //判断缓存是否可用
        boolean canUse = FileCache.isDataUsefull(data, 1440);
        // On a missing or stale cache entry the hot cities are fetched by POST with no parameters.
        // Only onSuccess posts message 0, so after a failure or error the grid stays empty.
        if (!canUse) {
            HttpHelper.send2(this, HttpRequest.HttpMethod.POST, ApiUrls.HOT_CITIES_URL, null, new HttpHelper.HttpCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "获取的热门城市数据: " + result);
                    //缓存结果,把热门城市存到文件
                    fileCache.save2File(ApiUrls.HOT_CITIES_URL, result);
                    // The response goes to the handler as message 0 rather than being drawn here,
                    // so the grid is built inside handleMessage.
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(HttpException e, String err) {
                }

                @Override
                public void onError(String resultCode, String description) {
                }
            });

        } else {
            //缓存可用,直接使用缓存数据
            Message msg = Message.obtain();
            // The cached jsonStr takes the same message 0 path as a fresh response, so both are
            // parsed in one place.
            msg.obj = data.jsonStr;
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Counts failed location attempts; the message 3 branch stops retrying once this exceeds 5.
     */
    private int requestCount = 0;

    @Override
    protected void onResume() {
        // Only the counter is reset here and no new attempt is posted, so retries go on only if a
        // message 3 is still pending.
        super.onResume();
        //每次重新可视,重置定位次数
        requestCount = 0;
    }

    /**
     * Same cache-or-fetch flow as loadHotCities, but it uses message 1, and a loading dialog
     * covers the network path. Failure and error stop the dialog here; on success, stopping it is
     * left to the message 1 branch after the list is refilled.
     */
    private void loadCities() {
        FileCache.Data data = fileCache.loadFromFile(ApiUrls.CITIES_URL);
        boolean canUse = FileCache.isDataUsefull(data, 1440);
        //判断缓存是否可用
        if (!canUse) {
            LogUtil.i(TAG, "缓存不存在或者缓存超时,缓存不可用");
            //显示加载对话框,请求网络数据
            loadingUtil.startShowLoading();
            //网络请求城市列表
            HttpHelper.send2(this, HttpRequest.HttpMethod.POST, ApiUrls.CITIES_URL, null, new HttpHelper.HttpCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "联网获取数据成功, 缓存 城市列表数据");
                    //响应成功,存到文件,发送到handler
                    fileCache.save2File(ApiUrls.CITIES_URL, result);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(HttpException e, String err) {
                    //加载失败,取消加载对话框
                    loadingUtil.stopShowLoading();
                }

                @Override
                public void onError(String resultCode, String description) {
                    //请求错误,取消等待对话框
                    loadingUtil.stopShowLoading();
                }

            });
        } else {
            LogUtil.i(TAG, "获取缓存数据,刷新城市列表");
            //缓存可用,发送到handler刷新列表
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = data.jsonStr;
            handler.sendMessage(msg);
        }
    }

    //处理热门城市、城市列表和定位结果
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // msg.what picks the branch: 0 builds the hot-city grid, 1 refills the city list, 2
            // shows a location fix, and 3 starts one location attempt. Both cached and fetched
            // data pass through here, so the views are only changed inside handleMessage.
            switch (msg.what) {
                case 0://热门城市数据
                    String data0 = (String) msg.obj;
                    if (StrUtil.isEmpty(data0)) {
                        return;
                    }
                    // Each parsed City becomes one inflated TextView appended to hotCityGrid, so a
                    // second message 0 would append a second set. A null or empty parse adds
                    // nothing.
                    List<City> hotCities = GsonUtils.parse2List(data0, City[].class);
                    if (hotCities != null && hotCities.size() > 0) {
                        for (int i = 0; i < hotCities.size(); i++) {
                            TextView textview = (TextView) View.inflate(CitiesActivity.this, R.layout.textview_for_hot_city_item, null);
                            final City hotCity = hotCities.get(i);
                            if (textview != null) {
                                hotCityGrid.addView(textview);
                                textview.setText(hotCity.cityName);
                                //设置每个热门城市的边距
                                GridLayout.LayoutParams llp = (GridLayout.LayoutParams) textview.getLayoutParams();
                                // The margin is 7 dp converted to pixels and applied on all four
                                // sides. The cast happens after addView, because the view inflated
                                // with a null parent gets its GridLayout.LayoutParams from the
                                // grid when it is added.
                                int margin = ScreenUtils.getInstance(CitiesActivity.this).
                                        dip2px(7.0F);
                                llp.setMargins(margin, margin, margin, margin);
                                // hotCity is final, so each listener keeps its own city. A tap
                                // stores it in MyApplication.selectedCity, which
                                // HomeActivity.onResume reads, and closes this screen.
                                textview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyApplication.selectedCity = hotCity;
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                    break;
                case 1://将获取的数据转成城市模型,更新城市列表
                    String data1 = (String) msg.obj;
                    if (StrUtil.isEmpty(data1)) {
                        return;
                    }
                    List<City> data;
                    // The list is replaced only when the parse yields at least one city. It is
                    // sorted here, because the sort in setupList ran when the list was still
                    // empty.
                    if ((data = GsonUtils.parse2List(data1, City[].class)) != null && data.size() > 0) {
                        cities.clear();
                        cities.addAll(data);
                        Collections.sort(cities, cityComparator);
                        //刷新列表
                        cityAdapter.notifyDataSetChanged();
                    }
                    //取消加载对话框
                    loadingUtil.stopShowLoading();
                    break;
                case 2:
                    //定位成功,显示当前城市
                    location = (BDLocation) msg.obj;
                    // The header changes only while lifecycleState is 0 and a location came back.
                    // An empty city name leaves both the text and the click handling as they were.
                    if (CitiesActivity.this != null && CitiesActivity.this.lifecycleState == 0
                            && location != null) {
                        String cityName = location.getCity();
                        if (!StrUtil.isEmpty(cityName)) {
                            cityNameText.setText(cityName);
                            //当前城市的点击事件
                            currentCityLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (CitiesActivity.this == null || CitiesActivity.this.lifecycleState != 0) {
                                        return;
                                    }
                                    // With an empty city list the tap does nothing. Otherwise the
                                    // first city whose cityName equals the located name is used,
                                    // so its cityId is kept. A name not in the list gets a new
                                    // City built from the fix's coordinates, with null cityId and
                                    // initial.
                                    if (cities != null && cities.size() > 0) {
                                        City cityOneLocated = null;
                                        for (City city : cities) {
                                            if (location.getCity().equals(city.cityName)) {
                                                cityOneLocated = city;
                                                break;
                                            }
                                        }
                                        if (cityOneLocated == null) {
                                            cityOneLocated = new City();
                                            cityOneLocated.cityName = location.getCity();
                                            cityOneLocated.latitude = location.getLatitude();
                                            cityOneLocated.longitude = location.getLongitude();
                                            cityOneLocated.cityId = null;
                                            cityOneLocated.initial = null;
                                        }
                                        MyApplication.selectedCity = cityOneLocated;
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                    break;
                // setupList sends the first message 3 with requestCount at 0. Each failure adds 1
                // and posts another message 3 after 500 ms, so attempts run at counts 0 through 5,
                // six in all. The message that arrives at count 6 returns without trying.
                case 3:
                    //定位次数达到上限, 结束定位
                    if (requestCount > 5) {
                        return;
                    }
                    // Each attempt builds a new LocationHelper. A fix is forwarded as message 2,
                    // so the header is updated inside handleMessage.
                    new LocationHelper(CitiesActivity.this, new LocationHelper.LocationCallback() {
                        @Override
                        public void onLocationReceived(BDLocation location) {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = location;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onLocationFailed() {
                            requestCount++;
                            handler.sendEmptyMessageDelayed(3, 500);//延时500毫秒,再次尝试定位
                        }
                    }).start();
                    break;
            }
        }
    };
    /**
     * Holds the last fix received through message 2; it is null until the first one arrives.
     */
    private BDLocation location;

    private void setupList() {
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.selectCity);
        indexHelper = IndexHelper.getInstance();//索引栏帮助类
        cityComparator = new CityComparator();
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new
                                                           SideBar.OnTouchingLetterChangedListener() {
                                                               @Override
                                                               public void onTouchingLetterChanged(String s) {
                                                                   // Scrolls to the first city under the touched
                                                                   // letter; -1 means no city starts with it. The
                                                                   // header row comes first, hence the +1.
                                                                   int position = cityAdapter.getPositionForSection(s.charAt(0));
                                                                   if (position != -1)
                                                                       cityListView.setSelection(position + 1);
                                                               }
                                                           }
        );
        // The header row holds the located-city text, its clickable row and the hot-city grid.
        // These views are looked up in the inflated header, not through findView as in bindViews.
        View headerView = View.inflate(getApplicationContext(), R.layout.header_city, null);
        cityNameText = (TextView) findViewIn(headerView, R.id.tv_city);
        currentCityLayout = (RelativeLayout) findViewIn(headerView, R.id.rl_current_city);
        hotCityGrid = (GridLayout) findViewIn(headerView, R.id.gl_container);

        // The counter is reset before the first location message, so the retry limit in message 3
        // starts from zero.
        requestCount = 0;
        handler.sendEmptyMessageDelayed(3, 300);//延时300毫秒,尝试进行第一次定位

        // The header is added before setAdapter, as older ListView versions require, and takes
        // position 0, so city rows start at position 1.
        cityListView.addHeaderView(headerView);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //第0项是头布局
                if (position >= 1 && position <= cities.size()) {
                    // position counts the header, so the city is item position - 1. For example,
                    // position 3 picks index 2, the third city; positions outside 1 to cities.size
                    // are ignored.
                    MyApplication.selectedCity = (City) cityAdapter.getItem(position - 1);
                    finish();
                }
            }
        });
        Collections.sort(cities, cityComparator);
        // The adapter wraps the same cities list that message 1 clears and refills, so
        // notifyDataSetChanged is enough to show new data.
        cityAdapter = new CityAdapter(this, cities);
        cityListView.setAdapter(cityAdapter);
        cityAdapter.notifyDataSetChanged();
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        sideBar = (SideBar) findView(R.id.sidebar);
        cityListView = (ListView) findView(R.id.listview_cities);
        dialogText = (TextView) findView(R.id.dialog);
        //加载对话框
        loadingUtil = new LoadingUtil(this);
    }
}
