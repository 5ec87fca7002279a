/*
 * Empty FragmentActivity subclass that HttpJson, and so BaseActivity, extends.
 */
package com.sylarex.base.util;

import android.support.v4.app.FragmentActivity;

public class BaseUtil extends FragmentActivity {

}
