// Stand-in for the AppLovin MAX ad: the revenue that showing it earned.
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();
}
