/*
 * Wraps one list-row view and looks up its icon and three text labels by id only on first request.
 * Each found view is cached in a field, so repeated calls for the same row skip findViewById.
 */
package com.beltalor.plasticguide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CustomRowListViewWrapper {

	View base;
	ImageView mImageIcon = null;
	TextView mLblFirstString = null;
	TextView mLblSecondString = null;
	TextView mLblThirdString = null;
	
	CustomRowListViewWrapper(View base) {
		this.base = base;
	}
	
	ImageView getImageIcon() {
		// The view is looked up only while the cache is still null. A row whose layout lacks this
		// id keeps null here and retries the lookup on every call.
		if (mImageIcon == null)
			mImageIcon = (ImageView)base.findViewById(R.id.ivRowImageIconListView);
		
		return mImageIcon;
	}
	
	TextView getFirstString() {
		if (mLblFirstString == null)
			mLblFirstString = (TextView)base.findViewById(R.id.tvRowFirstStringListView);
		
		return mLblFirstString;
	}
	
	TextView getSecondString() {
		if (mLblSecondString == null)
			mLblSecondString = (TextView)base.findViewById(R.id.tvRowSecondStringListView);
		
		return mLblSecondString;
	}

	TextView getThirdString() {
		if (mLblThirdString == null)
			mLblThirdString = (TextView)base.findViewById(R.id.tvRowThirdStringListView);
		
		return mLblThirdString;
	}
}
