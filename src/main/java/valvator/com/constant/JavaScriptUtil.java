/*
 * Bridges the map web page to the app. Each @JavascriptInterface method can be called from
 * JavaScript in a WebView and reads or writes shared state in Constant, posts a request through
 * HttpUtil, or calls back into the MainActivity given to the constructor. Navigation is a two-step
 * exchange: isToNavigation, then getToPositionXy, which clears the flag. Network lookups return
 * the raw response text, or an empty string after a toast when HttpUtil returns its error message.
 */
package valvator.com.constant;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.afinal.ServerHost;

/**
 * 代码作用： 加载地图js用到的方法类
 *
 */
public class JavaScriptUtil{

	/**
	 * Needed by every method that shows a toast, drives navigation or switches tabs.
	 */
	private MainActivity mMainActivity = null;

	public JavaScriptUtil(MainActivity activity) {
		mMainActivity = activity;
	}

	/**
	 * 是否需要进行导航
	 */
	@JavascriptInterface
	public boolean isToNavigation() {
		return Constant.isToNavigation();
	}

	/**
	 * 获取需要导航的点位坐标，并重置导航标记
	 * @return
	 */
	@JavascriptInterface
	public String getToPositionXy() {
		// The flag is cleared before the target is returned, so a later isToNavigation call
		// returns false.
		Constant.setIsToNavigation(false);
		return Constant.getToPositionXy();
	}

	/**
	 * 向js页面返回当前定位坐标及定位状态
	 * @return
	 */
	@JavascriptInterface
	public String getPositionInfo() {
		String positionType = Constant.getPositionType();
		String positionXy = Constant.getPositionXY();
		if ("2".equals(positionType)) {
			Toast.makeText(mMainActivity, "定位失败，请检查网络是否通畅!", Toast.LENGTH_SHORT).show();
		} else if ("3".equals(positionType)) {
			Toast.makeText(mMainActivity, "定位失败，请检查是否打开GPS，并添加应用权限!", Toast.LENGTH_SHORT).show();
		}
		
		// Returns the coordinates, a ';' and the type; types 2 and 3 also show a failure hint
		// first.
		return positionXy + ";" + positionType;
	}

	/**
	 * 在导航页面，开始驾车导航
	 * @param startXy
	 * @param endXy
	 */
	@JavascriptInterface
	public void drivingNavigation(String startXy,String endXy) {
		// endXy must contain at least two ';'-separated parts, or the array index throws; the
		// first two parts go to driveNavigation in that order.
		String[] endLonLat = endXy.split(";");
		mMainActivity.driveNavigation(endLonLat[0], endLonLat[1]);
	}
	
	/**
	 * 查询范围内所有充电桩
	 * @param level
	 * @param minX
	 * @param maxX
	 * @param minY
	 * @param maxY
	 * @return
	 */
	@JavascriptInterface
	public String getChargingPiles(String level, String minX, String maxX,
			String minY, String maxY) {
		 // Zoom level and viewport bounds are posted as form fields to getstationlist.
		 List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		 valuePairs.add(new BasicNameValuePair("zoom", level));
		 valuePairs.add(new BasicNameValuePair("minX", minX));
		 valuePairs.add(new BasicNameValuePair("maxX", maxX));
		 valuePairs.add(new BasicNameValuePair("minY", minY));
		 valuePairs.add(new BasicNameValuePair("maxY", maxY));

		 String resultMsg = HttpUtil.httpPost("getstationlist", valuePairs );
		 // When HttpUtil returns its error message, the page receives an empty string instead.
		 if (HttpUtil.HTTP_ERROR_MSG.equals(resultMsg)) {
			 Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
			 resultMsg = "";
		 }
		 return resultMsg;
	}
	
	/**
	 * 查询电站信息
	 * @param stationID
	 * @return
	 */
	@JavascriptInterface
	public String getPointInfo(String stationID) {
		 List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		 valuePairs.add(new BasicNameValuePair("stationId", stationID));
		 
		 String resultMsg = HttpUtil.httpPost("getstationapp", valuePairs );
		 if (HttpUtil.HTTP_ERROR_MSG.equals(resultMsg)) {
			 Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
			 resultMsg = "";
		 }
		 
		 return resultMsg;
	}
	
	/**
	 * 地图点击收藏
	 * @param stationID
	 * @return
	 */
	@JavascriptInterface
	public boolean addCollect(String stationID) {
		boolean addCollectStaus = false;
		
		// If not logged in, the method returns false without sending any request.
		if (!Constant.isLoginSuccess()) {
			Toast.makeText(mMainActivity,"您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
			return addCollectStaus;
		}
		
		String loginName = Constant.getLoginName();
		
		String collectInfo = "";
		
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("stationId", stationID));
		valuePairs.add(new BasicNameValuePair("loginName", loginName));
		valuePairs.add(new BasicNameValuePair("type", "add"));
		
		String resultMsg = HttpUtil.httpPost("dealcollect", valuePairs );
		
		//0:表示添加成功
		if ("0".equals(resultMsg)) {
			collectInfo = "添加收藏成功！";
			addCollectStaus = true;
		} else {
			collectInfo = "添加收藏失败！";
		}
		Toast.makeText(mMainActivity, collectInfo, Toast.LENGTH_SHORT).show();
		
		return addCollectStaus;
	}
	
	/**
	 * 点击电站，跳转电站详情页面
	 * @param stationID
	 */
	@JavascriptInterface
	public void toStationInfo(String stationID) {
		// The station id is stored in shared Constant state before the tab switch, so the station
		// tab can read it.
		Constant.stationId = stationID;
		mMainActivity.setTabSelection("充 电 站");
	}

	/**
	 * js页面需要页面服务url
	 * @return
	 */
	@JavascriptInterface
	public String getServiceHttp() {
		// Base URL built from ServerHost.HOST on port 8900, with a trailing slash.
		return "http://" + ServerHost.HOST + ":8900/";
	}
	
}
