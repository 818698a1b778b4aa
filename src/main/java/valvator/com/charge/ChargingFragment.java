/*
 * Builds the 新出行 home page: a list whose two headers hold an image banner, a function panel and a
 * notice strip, and whose rows are news items. Cached banner lists and news beans are read from
 * Constant, so a recreated view shows earlier data at once. initNewsInfo starts background threads
 * that post to the server and hand results to mHandler, which rebuilds the banner or the list
 * adapter on the main thread. Flags in Constant decide which fetches run, and pull-to-refresh sets
 * them back to true before calling initNewsInfo again.
 */
package valvator.com.charge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.FunctionHomeActivity;
import valvator.com.afinal.ServerHost;
import valvator.com.bean.NewBean;
import valvator.com.charge.adapter.ImagePagerAdapter;
import valvator.com.charge.adapter.NewAdapter;
import valvator.com.constant.Constant;
import valvator.com.constant.DensityUtil;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.StringUtils;
import valvator.com.rzcard.base.CardCommonActivity;
import valvator.com.rzcard.bean.NoticeBean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.notice.NoticeDetailFragment;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RemoteService;
import valvator.com.rzcard.wsdl.RequestCallback;
import valvator.com.ui.FunhomeControl;
import valvator.com.ui.bannerview.CircleFlowIndicator;
import valvator.com.ui.bannerview.ViewFlow;

 /**
 * 新出行
 * 
 * 
 */

 public class ChargingFragment extends BaseFragment  { 
	
	private static final String TAG = "ChargingFragment";
	 
	
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	/**
	 * Banner image URLs, matched by index with linkUrlArray. Each fetch replaces both lists, and
	 * initBanner publishes them back to Constant.
	 */
	private ArrayList<String> imageUrlList = new ArrayList<>();
	private ArrayList<String> linkUrlArray = new ArrayList<>();
	private ImageView init_show_img;
	
	private View mHeaderView;
	private View mHeaderView2;
	private FunhomeControl mFunhomeControl;
	
	private ListView rListView;
	private String rListView_info_flag = "";
	private NewAdapter mActivityAdapter;
	/**
	 * Activity items (type 1) and trend items (type 2). The list shows all trends first, then all
	 * activities.
	 */
	List<NewBean> mActivityBean = new ArrayList<NewBean>();
	List<NewBean> mTrendsBean = new ArrayList<NewBean>();

	private SwipeRefreshLayout refreshLay;
	
	private FunctionHomeActivity mFunHomeAct;
 
	private LinearLayout mHead_search;
	private LinearLayout home_head_search_push;
 
	private LinearLayout mRecentNews;
	private LinearLayout mNoitceConL;
	private int newsBgColor = R.color.white; 
	
	/**
	 * Static, so the last fetched notice outlives this fragment instance. Null means no notice is
	 * known, and initNewsInfo then queries for one.
	 */
	private static NoticeBean sNoticeBean;
	
	private int mHeight;
	private int mHeadHeight;
	
	private View mFootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.charging_layout, container, false);
		
		// The host must be a FunctionHomeActivity, or this cast throws ClassCastException.
		mFunHomeAct = (FunctionHomeActivity) getActivity();
		
		// Starts from whatever the last load left in Constant, so a recreated view needs no
		// network round trip to show content.
		imageUrlList = Constant.imageUrlList;
		linkUrlArray = Constant.linkUrlArray;
		 
		mActivityBean = Constant.mActivityBean;
		mTrendsBean = Constant.mTrendsBean;
		
		mHead_search = (LinearLayout)view.findViewById(R.id.home_head_search  );
		home_head_search_push = (LinearLayout)view.findViewById(R.id.home_head_search_push);
		 
		mHead_search.setOnClickListener(this);
		
		//头部
		mRecentNews = (LinearLayout)view.findViewById(R.id.recent_news );
	 	mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.head_home_list_lay, null);
	 	
	 	//顶部
	 	mHeaderView2 = LayoutInflater.from(getActivity()).inflate(R.layout.recent_news, null);
	 	mNoitceConL = (LinearLayout)mHeaderView2.findViewById(R.id.notice_main_item );
	 	mNoitceConL.setOnClickListener(this);
 
		mFootView = LayoutInflater.from(getActivity()).inflate(R.layout.home_foot_lay, null);
		
		init_show_img = (ImageView)mHeaderView.findViewById(R.id.init_show_img );
		
		mViewFlow = (ViewFlow) mHeaderView.findViewById(R.id.view_flow );
		mFlowIndicator = (CircleFlowIndicator) mHeaderView.findViewById(R.id.view_flow_in_dic );
	 
 		mFunhomeControl = (FunhomeControl)mHeaderView.findViewById(R.id.fun_home);
		mFunhomeControl.initFunhome(mFunHomeAct);
		
		rListView_info_flag = "trends";

	  	rListView = (ListView)view.findViewById(R.id.news_lv);
	  	refreshLay = (SwipeRefreshLayout)view.findViewById(R.id.refresh_lay );
	  	refreshLay.setColorSchemeResources(R.color.viewfinder_mask, R.color.darkgray);
	  	refreshLay.setProgressViewEndTarget(true, DensityUtil.dip2px(mFunHomeAct, 100));
	  	// Headers and the footer are added before setAdapter, because on older Android versions
	  	// adding a header after setting the adapter throws.
	  	rListView.addHeaderView(mHeaderView);
	  	rListView.addHeaderView(mHeaderView2);
	  	rListView.addFooterView(mFootView);

	  	// Cached trends and activities are merged, with null caches skipped. Before any load has
	  	// succeeded, the list shows only its headers and footer.
	  	List<NewBean> activityBeans = new ArrayList<NewBean>();
	 	if( mTrendsBean != null ){
	 		activityBeans.addAll(mTrendsBean);
	 	}
	 	if( mActivityBean != null ){
	 		activityBeans.addAll(mActivityBean);
	 	}
	 	mActivityAdapter =new NewAdapter(activityBeans,mFunHomeAct ); 
  	 	
	  	rListView.setAdapter(mActivityAdapter);
	  
	  	initListener();
	  	
	 	initNewsInfo();		
	 	
	  	Log.d(TAG,"onCreateView---->");
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_main_item:
			// The notice reaches the detail screen as a Serializable extra. Without a loaded
			// notice, the user gets a toast instead.
			if( sNoticeBean != null ){
				Bundle bd = new Bundle();
				bd.putSerializable("notice_detail_info", sNoticeBean);
				CardCommonActivity.callIntent(mFunHomeAct, NoticeDetailFragment.class, bd);
			}else{
				ToastUtil.getInstance().toast("暂无公告信息！");
			}
			break;

		default:
			break;
		}
	}
	
	private void initListener(){
		
		refreshLay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	            @Override
	            public void onRefresh() { 	
	            	refreshLay.setRefreshing(true);
	            	refreshInfo(); 
	            }
	        });
		
		rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		   
		        @Override 
		        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) { 
		        	// A clicked row without a tv_link_url child is ignored. Otherwise its text
		        	// becomes the URL handed over through Constant.linkUrl before the screen
		        	// switches.
		        	TextView tv = ((TextView)itemView.findViewById( R.id.tv_link_url )); 
		        	if( tv == null ){
		        		return;
		        	}
		        	Constant.linkUrl = tv.getText().toString();
		        	mFunHomeAct.toAct("chargingFunDetail","详 细 页 面");
		        } 
		      });
		
		rListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			  
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) { 
				// Only a finger-driven scroll collapses the function panel; fling and idle state
				// changes do not.
				if( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ){
					mFunhomeControl.hindDetailFun();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) { 
			}
		});
	}
	
	private void searchChange(int visibleItem ){
	}
	 
	
	public void initNewsInfo(){
		
		
		// The banner fetch (newsType 0) runs on a new thread because HttpUtil.httpPost does
		// network I/O. Its results reach the views only through mHandler.
		if( Constant.is_first_load_news_top ){
			Runnable r = new Runnable() {
				
				@Override
				public void run() { 
					
					Message msg = new Message(); 
					List<NameValuePair> params = new ArrayList<>();
					params.add(new BasicNameValuePair("newsType", "0"));
					List<Map<String, Object>> newsTopData = getNewsData(params);
					// On success the flag is cleared, so later view creations reuse the cached
					// banner. Message 1 then shows the banner with auto-scroll.
					if( newsTopData != null && newsTopData.size() > 0 ){
						Constant.is_first_load_news_top = false;
						imageUrlList = new ArrayList<>();
						linkUrlArray = new ArrayList<>();
						for (int i = 0; i < newsTopData.size(); i++) { 
							imageUrlList.add(getImageUrl(newsTopData.get(i).get("img").toString()));
							linkUrlArray.add(getLinkUrl(newsTopData.get(i).get("id").toString()));
						}
						
						msg.what = 1;
					}else{
						// On a failure or an empty result, a single local drawable with an empty
						// link is shown without auto-scroll (message 2). The flag stays true, so
						// the next call retries.
						imageUrlList = new ArrayList<>();
						linkUrlArray = new ArrayList<>();
						imageUrlList.add("drawable://2131230842");
						linkUrlArray.add("");
						msg.what = 2;
					} 
					
					mHandler.sendMessage(msg);
				}
			}; 
			new Thread( r ).start();
			
		}
		
		// Trends (newsType 2) and activities (newsType 1) are fetched one after the other on a
		// single thread.
		if( Constant.is_first_load_news_trands ){

			Runnable r = new Runnable() {
				
				@Override
				public void run() { 
					List<NameValuePair> trandsParams = new ArrayList<>();
					trandsParams.add(new BasicNameValuePair("newsType", "2"));
					List<Map<String, Object>> trandsData = getNewsData(trandsParams);
					
					List<NameValuePair> activityParams = new ArrayList<>();
					activityParams.add(new BasicNameValuePair("newsType", "1"));
					List<Map<String, Object>> activityData = getNewsData(activityParams);
					
					// Activities replace the cached list only when the result is non-empty.
					// Message 3 is sent only from the trends branch, so new activities reach the
					// list only when trends also arrive.
					if( activityData != null && activityData.size() > 0 ){
						Constant.is_first_load_news_activity = false;
						mActivityBean = new ArrayList<NewBean>();
						for (int i = 0; i < activityData.size(); i++) {
							NewBean bean = new NewBean();
							// Each returned map must hold title, time, img, id and name. A missing
							// key yields null, toString throws, and this thread ends without
							// posting.
							bean.setTitle( activityData.get(i).get("title").toString() );
							bean.setTime( activityData.get(i).get("time").toString() );
							bean.setImageUrl( getImageUrl( activityData.get(i).get("img").toString()) );
							bean.setLinkUrl( getLinkUrl( activityData.get(i).get("id").toString()));
							bean.setType(1);
							bean.setName( activityData.get(i).get("name").toString());
							mActivityBean.add(bean);
						}
						Constant.mActivityBean = mActivityBean;
					}
					
					if( trandsData != null && trandsData.size() > 0 ){
						Constant.is_first_load_news_trands = false;
						mTrendsBean = new ArrayList<NewBean>();
						for (int i = 0; i < trandsData.size(); i++) {
							NewBean bean = new NewBean();
							bean.setTitle( trandsData.get(i).get("title").toString() );
							bean.setTime( trandsData.get(i).get("time").toString() );
							bean.setImageUrl( getImageUrl( trandsData.get(i).get("img").toString()) );
							bean.setLinkUrl( getLinkUrl( trandsData.get(i).get("id").toString()));
							bean.setType(2);
							bean.setName( trandsData.get(i).get("name").toString());
							mTrendsBean.add(bean);
						}
						Constant.mTrendsBean = mTrendsBean;
						
						Message msg2 = new Message();
						msg2.what =3;
						mHandler.sendMessage(msg2);
					}
				}
			}; 
			new Thread( r ).start();
		}else{
			// When trends were already loaded, the banner is rebuilt at once from the current
			// lists with auto-scroll.
			initBanner( true);
		}
		 
		// A notice is requested only while none is known. The strip stays hidden until the
		// callback shows it.
		if( sNoticeBean == null){
			//仅在尚无公告信息时查询
			getNoticeInfo();
			mNoitceConL.setVisibility(View.GONE);
		}else{
			mNoitceConL.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * The handler is created with the fragment, so its messages are handled on the thread that
	 * created it. Each message ends the refresh spinner. After a refresh the banner flag is always
	 * true, so message 1 or 2 always arrives.
	 */
	private	Handler mHandler = new Handler(){

	 

		@Override
		public void handleMessage(Message msg) {
			
			refreshLay.setRefreshing(false);

			switch (msg.what) {
			case 1:
				initBanner(true);
				break;
			case 2:
				initBanner(false);
				break;
			case 3:

				List<NewBean> activityBeans = new ArrayList<NewBean>();
				if( mTrendsBean != null ){
					activityBeans.addAll(mTrendsBean);
				}
				if( mActivityBean != null ){
					activityBeans.addAll(mActivityBean);
				}
				
			 	// A new adapter over a new merged list replaces the old one rather than updating
			 	// it in place.
			 	mActivityAdapter =new NewAdapter(activityBeans, mFunHomeAct); 

				rListView.setAdapter(mActivityAdapter);
			 
				break;

			default:
				break;
			}
		}
		
	};
	
	
	 
	/**
	 * Clearing every flag and the cached notice forces all fetches in initNewsInfo to run again.
	 */
	private void refreshInfo(){
		Constant.is_first_load_news_top = true;
		Constant.is_first_load_news_trands = true;
		Constant.is_first_load_news_activity = true;
		sNoticeBean = null;
		initNewsInfo();
	}
	
	private void initBanner( boolean isFlowStart){
		try {
			// Publishes the lists so that the next onCreateView starts from them.
			Constant.imageUrlList = imageUrlList;
			Constant.linkUrlArray = linkUrlArray;
			init_show_img.setVisibility(View.GONE);
			mViewFlow.setVisibility(View.VISIBLE);
			mViewFlow.setAdapter(new ImagePagerAdapter(mFunHomeAct, mFunHomeAct,imageUrlList ,linkUrlArray ).setInfiniteLoop(true));
			mViewFlow.setmSideBuffer(imageUrlList.size());
			mViewFlow.setFlowIndicator(mFlowIndicator);
			mViewFlow.setTimeSpan(4500);
			// The start position is far from zero and a multiple of the image count, so the
			// looping banner can also scroll backwards. For example, 4 images start at position
			// 4000.
			mViewFlow.setSelection(imageUrlList.size() * 1000); 
			
			if( isFlowStart ){
				mViewFlow.startAutoFlowTimer();
			}else{
				mViewFlow.stopAutoFlowTimer();
			}
			
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Returns null when the response is the HTTP error sentinel or empty. Otherwise the body is
	 * parsed as a JSON array of objects, each read as a map.
	 */
	private List<Map<String, Object>> getNewsData( List<NameValuePair> params ){
		String result = HttpUtil.httpPost( "getnewstitle",params);

		LogUtil.d( "新闻：" + result);
		if(HttpUtil.HTTP_ERROR_MSG.equals(result) || StringUtils.isEmpty(result)){  
			return null;
		}else{
			 
			return (List<Map<String, Object>>) JSON.parse(result);
		}
	}

	private String getImageUrl(String imgPagth) {
		final String BASE_URL = "http://" + ServerHost.HOST + ":8900/";
		// 去掉末尾的斜杠
		String basePath = BASE_URL.substring(0, BASE_URL.length() - 1);
		String url = basePath + imgPagth;
		return url;
	}
	
	private String getLinkUrl(String newsId){
		final String BASE_URL = "http://" + ServerHost.HOST + ":8900/"; 
		String basePath = BASE_URL.substring(0, BASE_URL.length() - 1);
		// The shown link has a leading slash, which is added straight after the prefix.
		String url = basePath + "/android/shownews/"+newsId;
		return url;
	}
	
	private void getNoticeInfo(){
		// The call passes no parameters and expects a NoticeBean. Success with a bean shows the
		// strip and caches the notice.
		RemoteService.getInstance().invoke(9002, null, NoticeBean.class, new RequestCallback() { 
			@Override
			public void requestSuccess(RequestBean beanResult, Config config) {
				NoticeBean bean = (NoticeBean) beanResult;
				if( bean != null ){
					sNoticeBean = bean;
					mNoitceConL.setVisibility(View.VISIBLE);
				}else{
					// A null result or a failure hides the strip and clears the cached notice, so
					// the next initNewsInfo asks again.
					mNoitceConL.setVisibility(View.GONE);
					sNoticeBean = null;
				}
			}

			@Override
			public void requestFail( RequestBean beanResult, Config config) { 
				mNoitceConL.setVisibility(View.GONE);
				sNoticeBean = null;
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		 
		FunctionHomeActivity.currFragTag = "新 出 行";
		mFunHomeAct.init();
		mFunhomeControl.hindDetailFun();
		
		// The pay flag is cleared before navigating, so order management opens only once per set
		// flag and not on every later resume.
		if( Constant.isPayFlag ){
			Constant.isPayFlag = false;
			mFunHomeAct.toAct("chargingFunDetail","订 单 管 理");
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();  
		mViewFlow.destroyDrawingCache();
	}

}
