/*
 * Forwards game calls to the IceCrush activity: the constructor casts the given Context to
 * IceCrush and publishes itself in a static field, which rtnActivity returns. Each public method
 * except onRecover passes its arguments unchanged to the same-named IceCrush method, or to
 * showAdsById or showInterstitialById for the two ad requests; returnConsumption is native and
 * implemented outside Java.
 */
package com.cyveno.smash;

import android.content.Context;
import android.util.Log;

import com.cyveno.smash.calvatro.IceCrush;

public class IceCrushDelegate {
	private IceCrush icecrush;
	/**
	 * Holds the most recently constructed delegate; rtnActivity returns null before any is built.
	 */
	static IceCrushDelegate instance;
	
	public  IceCrushDelegate(Context con)
	{
		instance =this;
		// Throws ClassCastException if the Context is not an IceCrush.
		icecrush = (IceCrush)con;
	}

	public static Object rtnActivity() {
		return instance;
	}
	
	/**
	 * Needs its native library loaded before the first call, or it throws UnsatisfiedLinkError.
	 */
	public native void returnConsumption(int product,boolean paySucceed);
	

	public void cancelBuy(int product) {
		icecrush.cancelBuy(product);
	}

	public void dealConsumption(int product) {
		icecrush.dealConsumption(product);
	}
	
	public void startLevel(int value) {
		icecrush.startLevel(value);
	}

	public void finishLevel(int value,boolean increase) {
		icecrush.finishLevel(value,increase);
	}

	public void useItemWithID(int pid,int count) {
		icecrush.useItemWithID(pid,count);
	}

	public void buyItemWithID(int pid,int count) {
		icecrush.buyItemWithID(pid,count);
	}

	/**
	 * Does nothing; recovery needs no forwarding here.
	 */
	public void onRecover() {

	}
	
	public void sonwLevelUp(int levelChange, int currLevel) {
		icecrush.sonwLevelUp(levelChange,currLevel);
	}
	
	public void pauseGame() {
		icecrush.pauseGame();
	}
	
	public void playRewardVideo(int tag) {
		Log.i("dayugame","playRewardVideo has been called! id is "+tag);
		// The tag goes unchanged as the ad id.
		icecrush.showAdsById(tag);
	}
	
	public void playInterstitial(int tag) {
		Log.i("dayugame","playInterstitial has been called! id is "+tag);
		icecrush.showInterstitialById(tag);
	}
	
	public void trackEventByIdAndValue(int tag, float price) {
		Log.i("dayugame","trackEventByIdAndValue has been called! id is "+tag+" value is "+price);
		icecrush.trackEventByIdAndValue(tag, price);
	}
}
