// Stand-in for the ad SDK's Ad type: no ad service exists here.
package com.facebook.ads;

public interface Ad
{
}
