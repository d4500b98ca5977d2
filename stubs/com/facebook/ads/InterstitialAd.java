// Stand-in for the ad SDK's InterstitialAd: no ad service exists here, so a load
// never fills and answers the listener with its error call.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad
{
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId)
	{
	}

	public void setAdListener(InterstitialAdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd()
	{
		if (listener != null)
		{
			listener.onError(this, new AdError());
		}
	}

	public boolean isAdLoaded()
	{
		return false;
	}

	public boolean show()
	{
		return false;
	}
}
