// Stand-in for the Google Mobile Ads AdRequest: no ad service exists here.
package com.google.android.gms.ads;

public class AdRequest
{
	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
