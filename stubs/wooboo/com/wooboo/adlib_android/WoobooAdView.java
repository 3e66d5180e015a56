/*
 * Stand-in for the Wooboo ad SDK's banner view (an ad service, not rebuilt here):
 * a plain view that shows its background colour and nothing else.
 */
package com.wooboo.adlib_android;

import android.content.Context;
import android.view.View;

public class WoobooAdView extends View {

	public WoobooAdView(Context context, int backgroundColor, int textColor,
			boolean testing, int refreshInterval, String keywords) {
		super(context);
		setBackgroundColor(backgroundColor);
		setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));
	}
}
