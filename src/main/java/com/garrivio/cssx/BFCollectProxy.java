/*
 * Stores the activity passed to init and accepts analytics event fields through commonCollect;
 * both methods branch on BuildConfig.isTestServer, with empty branches either way.
 */
package com.garrivio.cssx;

public class BFCollectProxy {
	private MainActivity mainActivity;
	public void init(MainActivity activity, String appId) {
		mainActivity = activity;
		if (BuildConfig.isTestServer) {

		} else {
		}
	}


	public void commonCollect(String eventType, String eventCategory, int eventValue, String userid, String roleid, long timestamp, String keyType, int amount, int event_type, float playResource, String currency, String busType) {
		if (BuildConfig.isTestServer) {

		} else {
		}
	}
}
