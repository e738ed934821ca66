/*
 * Abstract list adapter base requiring subclasses to support switching scrolling on or off.
 */
package com.garrotix.pro.xuntong.fragment;

import android.widget.BaseAdapter;

public abstract class CmsBaseAdapter extends BaseAdapter {
	public abstract void setCanScroll(boolean canScroll);
}
