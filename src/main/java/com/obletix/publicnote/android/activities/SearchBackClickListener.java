/*
 * Forwards a click on the attached view into SearchBoardActivity's onBackPressed, acting like the
 * Back key.
 */
package com.obletix.publicnote.android.activities;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener
{
	
	SearchBackClickListener(SearchBoardActivity activity)
	{
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.onBackPressed();
	}
	final SearchBoardActivity activity;	

}
