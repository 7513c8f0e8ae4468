// Stand-in for the AppLovin MAX reward.
package com.applovin.mediation;

public interface MaxReward {
}
