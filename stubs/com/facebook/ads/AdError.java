// Stand-in for the ad SDK's AdError: no ad service exists here.
package com.facebook.ads;

public class AdError
{
}
