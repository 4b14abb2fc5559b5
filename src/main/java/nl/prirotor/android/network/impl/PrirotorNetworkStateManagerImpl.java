/*
 * Turns two system sources into one no-argument notification for registered listeners: mobile data
 * connection state changes and three Wi-Fi broadcast actions. The constructor subscribes to both
 * through PrirotorEPGApp.getAppContext(), so that context must exist before the first instance is
 * created. Each event starts a separate VoidAsyncTask whose doInBackground calls every listener
 * while holding the listener list's lock. registerListener and unRegisterListener take that same
 * lock.
 */
package nl.prirotor.android.network.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Collection;
import java.util.LinkedList;

import nl.prirotor.android.asynctask.VoidAsyncTask;
import nl.prirotor.android.network.NetworkStateListener;
import nl.prirotor.android.network.PrirotorNetworkStateManager;
import nl.prirotor.android.state.management.PrirotorEPGApp;

public class PrirotorNetworkStateManagerImpl extends BroadcastReceiver implements PrirotorNetworkStateManager {

    
    /**
     * Guarded by synchronizing on the list itself. A LinkedList keeps duplicates, so a listener
     * added twice is called twice per event and needs two removals.
     */
    private Collection<NetworkStateListener> listeners;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    
    
    public PrirotorNetworkStateManagerImpl() {
        this.listeners = new LinkedList<NetworkStateListener>();
        this.phoneStateListener = new PhoneStateListener() {

            @Override
            public void onDataConnectionStateChanged(int state) {
                // The new state value is ignored; listeners only learn that something changed.
                notifyListeners();
            }
        };
        
        Context context = PrirotorEPGApp.getAppContext();
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(this, intentFilter);
    }
    
    @Override
    public  void registerListener(NetworkStateListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }
    
    @Override
    public void unRegisterListener(NetworkStateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }        
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's content is not examined, so any of the three filtered actions leads to the
        // same notification.
        notifyListeners();
        
    }
    
    /**
     * Called from both the telephony callback and onReceive; each event yields one task.
     */
    private void notifyListeners() {
        new VoidAsyncTask() {

            @Override
            public Void doInBackground() {
                // The list stays locked for the whole loop. A slow listener delays register and
                // unregister calls. A listener that unregisters itself here modifies the list,
                // not the copy being iterated.
                synchronized (listeners) {
                    for(NetworkStateListener listener : new LinkedList<NetworkStateListener>(listeners)) {
                        listener.onNetworkStateChange();
                    }                    
                }
                return null;
            }
        }.execute();        
        
    }
    
        
}
