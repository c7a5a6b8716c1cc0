// Stand-in for the MoPub SDK's reward of a completed rewarded video.
package com.mopub.common;

public class MoPubReward {
}
