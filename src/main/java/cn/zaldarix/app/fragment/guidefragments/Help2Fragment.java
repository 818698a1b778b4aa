/*
 * Final guide page. Tapping either of its two images removes HomeActivity's static headerView from
 * the static headerLayout, so both images have the same effect. Listeners are attached in
 * onActivityCreated, once getView() returns the inflated layout. Each tap reads the static fields
 * at click time, so they must be set by then; a second tap finds the header already removed, and
 * removeView then has nothing to remove.
 */
package cn.zaldarix.app.fragment.guidefragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;

public class Help2Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println("help2");
        View view = inflater.inflate(R.layout.fragment_help2, container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ImageView iv = (ImageView) getView().findViewById(R.id.iv_help22);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new HomeActivity();
                RelativeLayout headerLayout = HomeActivity.headerLayout;
                new HomeActivity();
                headerLayout.removeView(HomeActivity.headerView);

            }
        });
        ImageView iv1 = (ImageView) getView().findViewById(R.id.iv_sure);
        iv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new HomeActivity();
                RelativeLayout headerLayout = HomeActivity.headerLayout;
                new HomeActivity();
                headerLayout.removeView(HomeActivity.headerView);

            }
        });

        super.onActivityCreated(savedInstanceState);
    }
}
