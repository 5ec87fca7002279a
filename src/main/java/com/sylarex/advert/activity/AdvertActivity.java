/*
 * Fragment for the advert menu, with four entries: release an advert, coupons, advert management,
 * and the put log. Each tap reads the login flag again from preferences. If the user is logged in,
 * it opens the matching screen; if not, it shows a prompt and opens LoginActivity instead.
 */
package com.sylarex.advert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylarex.app_test.R;
import com.sylarex.base.util.PreferencesUtils;
import com.sylarex.per.activity.LoginActivity;

public class AdvertActivity extends Fragment implements View.OnClickListener {
    private LinearLayout adventRelease;
    private LinearLayout adventCoupon;
    private LinearLayout adventPut;
    private LinearLayout adventPutLog;
    /**
     * Cached login state; onClick reads it again before each use, so the value from onCreateView
     * is only a starting point.
     */
    private boolean longin;
    private Context mContext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.advert_main, container, false);
        // Read with the two-argument preferences getter, unlike the edit-mode flag, which passes
        // an explicit default.
        longin = PreferencesUtils.getBoolean(getActivity(), "login_flag");
        mContext = getActivity();
        init(view);
        click();
        return view;
    }

    private void init(View view) {
        adventRelease = (LinearLayout) view.findViewById(R.id.advent_release);
        adventCoupon = (LinearLayout) view.findViewById(R.id.advent_coupon);
        adventPut = (LinearLayout) view.findViewById(R.id.adv_put);
        adventPutLog = (LinearLayout) view.findViewById(R.id.advent_put_log);
    }

    private void click() {
        adventRelease.setOnClickListener(this);
        adventCoupon.setOnClickListener(this);
        adventPut.setOnClickListener(this);
        adventPutLog.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Reading it again at tap time means a login finished after the view was created is seen
        // without rebuilding the fragment.
        longin = PreferencesUtils.getBoolean(mContext, "login_flag");
        switch (view.getId()) {
            case R.id.advent_release:
                // All four branches share the same pattern and differ only in the target activity,
                // so a new entry should keep the same login fallback.
                if (longin) {
                    intent = new Intent(getActivity(), AdverReleaseFirstep.class);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(mContext, "请先登录多多号", Toast.LENGTH_SHORT).show();
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.adv_put:
                if (longin) {
                    intent = new Intent(getActivity(), AdvManageActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(mContext, "请先登录多多号", Toast.LENGTH_SHORT).show();
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.advent_coupon:
                if (longin) {
                    intent = new Intent(getActivity(), CouponConvertActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(mContext, "请先登录多多号", Toast.LENGTH_SHORT).show();
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.advent_put_log:
                if (longin) {
                    intent = new Intent(getActivity(), AdventPutLogActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(mContext, "请先登录多多号", Toast.LENGTH_SHORT).show();
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
