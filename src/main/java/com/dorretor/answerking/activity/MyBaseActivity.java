/*
 * Common parent for these screens; the full-screen choice is left to BaseActivity.
 */
package com.dorretor.answerking.activity;

import com.brinotia.base.base.BaseActivity;

public abstract class MyBaseActivity extends BaseActivity {

	@Override
	protected boolean isFullScreen() {
		return super.isFullScreen();
	}

}
