/*
 * Application base that publishes itself as a static instance, runs subclass setup, installs the
 * crash handler, and sends every local broadcast matching subclass-chosen actions to
 * handleBroadcast. Subclasses supply the filter actions through addIntentFilters and their setup
 * through initComponents. Both run once, inside onCreate, after the instance is set.
 */
package com.vallenix.android.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import unnamed.BroadcastHandler;
import unnamed.CrashHandler;

public abstract class FbApplication extends BaseApplication implements BroadcastHandler {

	public static FbApplication instance;
	private BroadcastReceiver receiver;

	public static FbApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		
		initComponents();
        CrashHandler.getInstance().installHandler();
        
        receiver = new BroadcastReceiver() {
        	@Override
        	public void onReceive(Context context, Intent intent) {
        		handleBroadcast(intent);
        	}
        };
        IntentFilter filter = new IntentFilter();
        addIntentFilters(filter);
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process
        // through the same manager reach handleBroadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Unregisters the same receiver object that onCreate registered.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	protected abstract void addIntentFilters(IntentFilter filter);
	
	public abstract void initComponents();
}
