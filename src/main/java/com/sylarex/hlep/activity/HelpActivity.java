/*
 * A fragment whose view is the help_main layout, inflated without attaching to the container
 * because the fragment manager adds it; it has no logic or state.
 */
package com.sylarex.hlep.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylarex.app_test.R;

/**
 * 帮助:手电筒
 */
public class HelpActivity extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.help_main, container, false);
	}
}
