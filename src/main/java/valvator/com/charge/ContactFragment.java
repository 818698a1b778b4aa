/*
 * Customer-service screen with links to service agreements and to phone numbers. The rent and
 * charging links store a kind in Constant.service_flag and then switch MainActivity to the
 * "用户服务协议" tab, so the flag is in place when that tab is shown. The parking link opens
 * StopActivity with an extra, and the card link goes through CardCommonActivity.callIntent. Each
 * phone entry dials the number shown in its own text with Intent.ACTION_CALL. The other lifecycle
 * overrides only log, except onResume, which records the visible tab's title.
 */
package valvator.com.charge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valvator.com.activity.MainActivity;
import valvator.com.constant.Constant;
import valvator.com.rzcard.account.CardProctolFragment;
import valvator.com.rzcard.base.CardCommonActivity;
import valvator.com.stop.StopActivity;

public class ContactFragment extends BaseFragment {
    private static final String TAG = "ContactFragment";

    private TextView btn_rent_service;//租赁协议

    private TextView btn_stop_car_service;
	
	private TextView btn_onecard_service;
	
	private TextView btn_charging_service;
	
	/**
	 * Each phone view dials its own displayed text, so the number called follows the layout text
	 * rather than a value in code.
	 */
	private TextView service_phone;
    private TextView service_phone_1;
	private TextView service_phone_two;
	private TextView service_phone_bus;
	private TextView service_phone_jt;
	private TextView service_phone_card;

    private MainActivity mMainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_layout, container, false);
        mMainActivity = (MainActivity)getActivity();

        btn_rent_service = (TextView) view.findViewById(R.id.btn_rent_service);
        btn_rent_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the tab switch so the agreement screen reads "rent"
                // rather than a kind left from an earlier click.
                Constant.service_flag = "rent";
                mMainActivity.setTabSelection("用户服务协议");
            }
        });

        btn_stop_car_service = (TextView) view.findViewById(R.id.btn_stop_car_service);
        btn_stop_car_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mMainActivity, StopActivity.class);
                // StopActivity receives the "stopFunDetail" extra with the value "停车协议".
                intent.putExtra("stopFunDetail", "停车协议");
                startActivity(intent);
            }
        });

		btn_onecard_service = (TextView) view.findViewById(R.id.btn_onecard_service);
		btn_onecard_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the card agreement as CardProctolFragment inside CardCommonActivity.
                CardCommonActivity.callIntent(mMainActivity, CardProctolFragment.class);
            }
        });
		
		btn_charging_service = (TextView) view.findViewById(R.id.btn_charging_service);
		btn_charging_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same tab as the rent link; only the flag value "charging" differs.
                Constant.service_flag = "charging";
                mMainActivity.setTabSelection("用户服务协议");
            }
        });
		
		// The field service_phone is bound to the view with id service_phone_rent.
		service_phone = (TextView) view.findViewById(R.id.service_phone_rent);
		service_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time and prefixed with "tel:", so a view showing
                // "12345" calls tel:12345; ACTION_CALL dials directly and needs the CALL_PHONE
                // permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + service_phone.getText()));
                startActivity(intent);
            }
        });
        service_phone_1 = (TextView) view.findViewById(R.id.service_phone_rent_1);
        service_phone_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + service_phone_1.getText()));
                startActivity(intent);
            }
        });
        // service_phone_two is bound to the view with id service_phone_car.
        service_phone_two = (TextView) view.findViewById(R.id.service_phone_car);
		service_phone_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + service_phone_two.getText()));
                startActivity(intent);
            }
        });
		service_phone_card = (TextView) view.findViewById(R.id.service_phone_card);
		service_phone_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + service_phone_card.getText()));
                startActivity(intent);
            }
        });
		service_phone_bus = (TextView) view.findViewById(R.id.service_phone_bus);
		service_phone_bus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + service_phone_bus.getText()));
                startActivity(intent);
            }
        });
		service_phone_jt = (TextView) view.findViewById(R.id.service_phone_jt);
		service_phone_jt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + service_phone_jt.getText()));
                startActivity(intent);
            }
        });
        return view;
    }
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e(TAG, "onAttach-----");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate------");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "onActivityCreated-------");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart----->");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onresume---->");
        // Records the visible tab's title on MainActivity whenever this screen returns to the
        // foreground.
        MainActivity.currFragTag = "联 系 客 服";
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onpause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "ondestoryView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "ondestory");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG,"onDetach------");
    }

}
