/*
 * Guide page whose one action is a tap on its image, which moves HomeActivity's static banner
 * pager to its second page (index 1). The listener is set in onActivityCreated because it finds
 * the image through getView(), which returns the layout inflated in onCreateView.
 */
package cn.zaldarix.app.fragment.guidefragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;

public class Help1Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println("help1");
        View view = inflater.inflate(R.layout.fragment_help1, container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ImageView iv = (ImageView) getView().findViewById(R.id.iv_help11);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new HomeActivity();
                HomeActivity.bannerPager.setCurrentItem(1);

            }
        });

        super.onActivityCreated(savedInstanceState);
    }
}
