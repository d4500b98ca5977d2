// Stand-in for the Google Mobile Ads AdSize: no ad service exists here.
package com.google.android.gms.ads;

public final class AdSize
{
	public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
