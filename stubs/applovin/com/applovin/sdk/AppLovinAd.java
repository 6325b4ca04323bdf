// Stand-in for the AppLovin ads SDK (com.applovin, not served by Maven Central): an ad (the stand-in never loads one).
package com.applovin.sdk;

public interface AppLovinAd {
}
