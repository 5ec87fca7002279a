/*
 * Builds and shows a date-only picker dialog preset from a yyyy-MM-dd string. On "设置" it writes
 * the chosen date back to the given EditText in the same format, so a value it wrote can be used
 * to open it again. Cancel leaves the field untouched.
 */
package com.sylarex.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.sylarex.app_test.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择对话框，把选中的日期按 yyyy-MM-dd 写入输入框
 */
@SuppressLint("SimpleDateFormat")
public class DateTimePickDialogUtil {
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private Activity activity;
	/** 初始日期(yyyy-MM-dd)，为空时是今天 */
	private String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		View dateTimeLayout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		// Starts at the current moment, which stays the preset when initDateTime is empty or
		// cannot be parsed.
		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(initDateTime)) {
			try {
				calendar.setTime(format.parse(initDateTime));
			} catch (ParseException e) {
				// A malformed preset is only logged, and the picker opens on today.
				e.printStackTrace();
			}
		}
		// Calendar and DatePicker both count months from 0, so the value passes through unchanged.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("选择日期").setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// set changes only year, month and day; the time of day from now is
						// ignored because the format prints the date alone.
						Calendar date = Calendar.getInstance();
						date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						// Month index 0 from the picker prints as "01", with MM zero-padding.
						inputDate.setText(format.format(date.getTime()));
					}
				}).setNegativeButton("取消", null).show();
		return dialog;
	}
}
