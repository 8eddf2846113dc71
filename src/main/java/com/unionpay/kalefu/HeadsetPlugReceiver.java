/*
 * Reacts to headset-plug broadcasts on behalf of SwiperController. On an unplug, or a plug without
 * microphone, it removes skin_kt entries from the application's skin records when that skin is
 * current, saves the current skin as the swiper theme, and calls openSwiperDevice. A plug with a
 * microphone instead reports the device ready to SwiperManager.
 */
package com.unionpay.kalefu;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.app.HpApplication;
import com.unionpay.kalefu.lib.SwiperManager;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class HeadsetPlugReceiver extends BroadcastReceiver
{
    final SwiperController controller;
    
    HeadsetPlugReceiver(final SwiperController controller) {
        super();
        this.controller = controller;
    }
    
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
            // State 1 means plugged in; a missing extra defaults to 0 and counts as unplugged.
            final boolean plugged = intent.getIntExtra("state", 0) == 1;
            final boolean hasMicrophone = intent.getIntExtra("microphone", 0) == 1;
            // A headset without a microphone is handled the same as an unplug.
            if (!plugged || !hasMicrophone) {
            	DebugLog.log("TAG", "mHeadsetReceiver-out");
            	//如果拔出耳机时，当前是开卡的皮肤，就要清除
            	String skinKey = ThemeUtils.getCurrentSkinKey(ClientEngine.getInstance().getActivity());
            	Application application = ClientEngine.getInstance().getActivity().getApplication();
            		// Only the exact key skin_kt/ starts the record cleanup; other skins keep
            		// their records.
            		if("skin_kt/".equals(skinKey)){
            			if(application instanceof HpApplication){
            				HpApplication hpApplication = (HpApplication) application;
    	            		List<String> showList = hpApplication.getSkinRecords();
    	            		List<String> tempList = new ArrayList<String>();
    	        						
    						// Copies every record not containing skin_kt into a new list, which
    						// then replaces the stored one; [skin_jy, skin_kt/a] becomes
    						// [skin_jy].
    						for(int i = 0;i < showList.size();i++){
    							String content = showList.get(i);
    							if(!content.contains("skin_kt")){
    								tempList.add(content);
    							}
    						}
    						hpApplication.setSkinRecords(tempList);
    						Iterator<String> it = hpApplication.getSkinRecords().iterator();
    						while(it.hasNext()){
    							DebugLog.log("Test", "拔出刷#####卡器="+ it.next());
    						}
    					}
            		}
            		// From here on the application must be an HpApplication whatever the skin key,
            		// since this cast has no instanceof check.
            		List<String> showList = ((HpApplication)application).getSkinRecords();
    	        	DebugLog.log("Test", "#########################");
                	Iterator<String> it = showList.iterator();
					while(it.hasNext()){
						DebugLog.log("TEst", "拔出刷卡器="+ it.next());
					}
            		DebugLog.log("Test", "拔出时当时的皮肤："+ ThemeUtils.getCurrentSkinKey(ClientEngine.getInstance().getActivity()));
            		// The skin key is read again after the cleanup and saved as the swiper theme
            		// before the device is reopened.
            		ThemeUtils.saveSwiperTheme(ClientEngine.getInstance().getActivity(), ThemeUtils.getCurrentSkinKey(ClientEngine.getInstance().getActivity()));
                    this.controller.openSwiperDevice();
            }
            else {
                SwiperManager.getInstance().onDeviceReady();
            }
        }
    }
}
