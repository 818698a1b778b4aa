/*
 * Fills the about page's version line from CommonUtil when the view is built.
 */
package valvator.com.charge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valvator.com.activity.MainActivity;
import valvator.com.constant.CommonUtil;

/**
 * 关于：应用名称与版本号
 */
public class AboutFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_layout, container, false);
		TextView version = (TextView) view.findViewById(R.id.about_version);
		version.setText("版本号:" + CommonUtil.getAppVersionName(getActivity()));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Written on every resume, not once, so coming back to this page from another one sets the
		// tag again for MainActivity.
		MainActivity.currFragTag = "关于";
	}
}
