/*
 * Starts the application on the Unicom wrapper, loads the native library megjb and initializes
 * TalkingData analytics with its channel name.
 */
package com.lantatra.dlzs.mi;

import com.tendcloud.tenddata.TalkingDataGA;
import com.unicom.shield.UnicomApplicationWrapper;

public class MainApplication  extends UnicomApplicationWrapper{
	@Override
	public void onCreate() {
		super.onCreate();
		System.loadLibrary("megjb");
		TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", "小米");
	}
}
