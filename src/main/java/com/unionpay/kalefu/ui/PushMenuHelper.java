/*
 * Sets up the main menu from its layout and then acts on the launching intent. An alarm-due flag
 * is saved as "1". A PUSH_TYPE code from "01" to "20" opens a function page. Most codes pick an
 * HPZaker.projects entry and open its page, "01" and "16" open fixed pages, and unknown codes do
 * nothing.
 */
package com.unionpay.kalefu.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.store.RmsStore;
import com.unionpay.kalefu.MainMenu;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.alarm.AlarmScheduler;
import com.unionpay.kalefu.pojo.MenuEntry;

public final class PushMenuHelper {

    /**
     * Set only by handlePush, from the rlMain layout.
     */
    public Button menuButton = null;
    public Button addButton = null;
    /**
     * Static, so the latest handlePush call sets it for every user of the class.
     */
    public static ImageView background = null;
    public MultiDirectionSlidingDrawer drawer;
    /**
     * 初始化界面
     */
    public final void handlePush(MainMenu main, Intent intent) {
        RelativeLayout layout = (RelativeLayout) main.findViewById(R.id.rlMain);
        drawer = (MultiDirectionSlidingDrawer) main.findViewById(R.id.drawer);
        
        if(layout != null) {
            // Sets a static field on PagedDragDropGrid, shared with that class.
            PagedDragDropGrid.scrollView = (ScrollView) layout.findViewById(R.id.sv_main_view);
            background = (ImageView) layout.findViewById(R.id.ivadbg);
            menuButton  = (Button) layout.findViewById(R.id.btnMenu);
            addButton = (Button) layout.findViewById(R.id.btnAdd);
        }
        
        // Uses the buttons assigned above, so rlMain must have been found for this branch to run.
        if (FlipperLayout.fullScreenMode) {
            addButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
        } 


        // 处理push消息
        if (intent != null) {
            // 提醒到时打开的主界面：提醒小红点显示到看过提醒列表
            if (intent.getBooleanExtra(AlarmScheduler.DUE_KEY, false)) {
                // Saves "1" under DUE_KEY; an absent or false extra leaves the stored value alone.
                ClientEngine.getInstance().persistValue(AlarmScheduler.DUE_KEY, "1");
            }
            if(intent.getStringExtra("PUSH_TYPE") != null) {
               // Stays null for "01" and for unknown codes, so neither reaches the invoke below.
               MenuEntry p = null;
               String type = intent.getStringExtra("PUSH_TYPE");
               // type was checked non-null above, so calling equals on it is safe from null.
               if(type.equals("01")) {
                   // 营销活动
                   RmsStore.getInstance().invoke("toFunctionPage", new Object[] {"btnMarketEvent"});
               }else if(type.equals("02")) {
                   // Codes do not map to indexes in order, e.g. "03" uses index 2 and "04" uses
                   // index 1; the largest index used is 17, so projects needs 18 entries.
                   p = HPZaker.projects.get(0);
               }else if(type.equals("03")) {
                   p = HPZaker.projects.get(2);
               }else if(type.equals("04")) {
                   p = HPZaker.projects.get(1);
               }else if(type.equals("05")) {
                   p = HPZaker.projects.get(7);
               }else if(type.equals("06")) {
                   p = HPZaker.projects.get(8);
               }else if(type.equals("07")) {
                   p = HPZaker.projects.get(9);
               }else if(type.equals("08")) {
                   p = HPZaker.projects.get(10);
               }else if(type.equals("09")) {
                   p = HPZaker.projects.get(11);
               }else if(type.equals("10")) {
                   p = HPZaker.projects.get(12);
               }else if(type.equals("11")) {
                   p = HPZaker.projects.get(6);
               }else if(type.equals("12")) {
                   p = HPZaker.projects.get(3);
               }else if(type.equals("13")) {
                   p = HPZaker.projects.get(4);
               }else if(type.equals("14")) {
                   p = HPZaker.projects.get(15);
               }else if(type.equals("15")) {
                   p = HPZaker.projects.get(16);
               }else if(type.equals("16")) {
                   RmsStore.getInstance().invoke("toFunctionPage", new Object[] {"btnBuy"});
                   // "16" is the only code that returns early.
                   return;
               }else if(type.equals("17")) {
                   p = HPZaker.projects.get(5);
               }else if(type.equals("18")) {
                   p = HPZaker.projects.get(14);
               }else if(type.equals("19")) {
                   p = HPZaker.projects.get(13);
               }else if(type.equals("20")) {
                   p = HPZaker.projects.get(17);
               }
               // Opens the chosen entry's page through the same call the fixed codes use.
               if(p != null) {
                   RmsStore.getInstance().invoke("toFunctionPage", new Object[] {p.page});
               }
            }
        }
    }
}
