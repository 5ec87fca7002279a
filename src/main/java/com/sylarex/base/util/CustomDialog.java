/*
 * Creates a dialog with the given theme and layout.
 */
package com.sylarex.base.util;

import android.app.Dialog;
import android.content.Context;

/**
 * 按布局和样式生成的对话框(加载中)
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int layout, int style) {
		// The style is applied as the dialog theme before the layout is set.
		super(context, style);
		setContentView(layout);
	}
}
