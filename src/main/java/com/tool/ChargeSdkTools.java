/*
 * Facade that forwards each charging call (start, live status polling, manual end, and the
 * matching cancellations) to the singleton ChargingStart, ChargingProcess or ChargingEnd object,
 * keeping no state of its own besides its shared instance.
 */
package com.tool;

import android.app.Activity;

import com.bean.ChargingParamBean;
import com.zenvafen.ChargingEnd;
import com.zenvafen.ChargingProcess;
import com.zenvafen.ChargingStart;

/**
 * 充电SDK
 *
 */
public class ChargeSdkTools {
	

	private static ChargeSdkTools instance;

	/**
	 * Creates the instance lazily on the first call and returns that same object afterwards; the
	 * private constructor stops other classes from making more.
	 */
	public static ChargeSdkTools getInstance() {

		if (instance == null) {
			instance = new ChargeSdkTools();
		}
		return instance;
	}

	private ChargeSdkTools() {

	}

	/**
	 * 1、 触发启动充电请求流程
	 * @param chargingParam  充电参数
	 */
	public void chargingStart(final ChargingParamBean chargingParam, Activity ac){

			// Each method here is a one-line delegation, so its behaviour on null arguments or
			// repeated calls is whatever the target singleton does.
			ChargingStart.getInstance().chargingStartRequest(chargingParam, ac);		
	}

	/**
	 * 2、 取消启动充电请求
	 */
	public void onDestroyChargingStart() {
		ChargingStart.getInstance().onDestroyChargingStart();

	}

	/**
	 * 3、获取充电状态流程
	 * @param chargingID 充电id
	 * @param apiKey 用户ApiKey
	 */
	public void chargingProcess(String chargingID, String apiKey) {

		ChargingProcess.getInstance().chargingProcess(chargingID, apiKey);
	}
	
	/**
	 * 3.1、重新调用获取实时充电数据流程
	 * 
	 * @param chargingId  充电id
	 * @param apiKey 用户ApiKey
	 */
	public void reStartChargingProcess(String chargingId, String apiKey) {

		ChargingProcess.getInstance().reStartChargingProcess(chargingId, apiKey);
	}

	/**
	 * 4、 停止获取充电状态流程
	 */
	public void onDestroyChargingProcess() {

		ChargingProcess.getInstance().onDestroyChargingProcess();
	}

	/**
	 * 5、 手动结束充电
	 * @param chargingParamBan 充电参数
	 */
	public void chargingEnd(final  ChargingParamBean chargingParamBan,Activity activity){
		
		ChargingEnd.getInstance().chargingEndRequest(chargingParamBan,activity);

	}

	/**
	 * 6、取消结束充电请求
	 */
	public void onDestroyChargingEnd() {

		ChargingEnd.getInstance().onDestroyChargingEnd();
	}
}
