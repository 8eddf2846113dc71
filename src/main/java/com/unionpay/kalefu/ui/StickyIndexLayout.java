/*
 * RelativeLayout that inflates a sticky-header list and lays a SideLetterBar over its right edge.
 * setItems installs a GameListAdapter, whose constructor fills the sidebar's letters, and then
 * builds the list's letter positions that LetterSelectionBridge uses to jump to a letter. A row
 * click either passes the position to the UI control found for the anchor view and closes any
 * current popup, or, when there is no such control, returns the row's name as the activity result
 * and finishes the activity.
 */
package com.unionpay.kalefu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.PopupController;
import com.midario.client.frame.ui.UiControl;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.ui.stacklist.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

public final class StickyIndexLayout extends RelativeLayout
    implements android.widget.AdapterView.OnItemClickListener
{
    /**
     * Package-visible so that GameListAdapter can inflate its rows with it.
     */
    LayoutInflater inflater;
    StickyListHeadersListView listView;
    private GameListAdapter adapter;
    SideLetterBar sidebar;
    /**
     * The view whose UiControl receives the selection; it decides which of the two click paths is
     * taken.
     */
    private View anchor;
    /**
     * The same list given to the adapter, read by position when a click returns a name.
     */
    private List items;
    
    public StickyIndexLayout(Context context, View view)
    {
        super(context, null);
        anchor = view;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated directly into this view, so the list is found below as a child of
        // this layout.
        inflater.inflate(R.layout.listview_with_sticky, this);
        listView = (StickyListHeadersListView)findViewById(R.id.list);
        // The sidebar exists before any items are set, but it has no letters until setItems runs.
        sidebar = new SideLetterBar(this, context);
        sidebar.setOnLetterChangedListener(new LetterSelectionBridge(this));//添加回调方法
        // Sidebar width comes from a dimen and height is MATCH_PARENT; it sits at the right edge.
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.allGame_rightbar_width), LayoutParams.MATCH_PARENT);
        layoutparams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        layoutparams.topMargin = layoutparams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.five_dp);
        addView(sidebar, layoutparams);
    }
    
    /**
     * Order matters: creating the adapter also refreshes the sidebar letters, the adapter is set
     * on the list next, and only then are the letter positions built.
     */
    public final void setItems(ArrayList arraylist)
    {
        items = arraylist;
        adapter = new GameListAdapter(this, arraylist);
        listView.setAdapter(adapter);
        listView.buildLetterPositions();
        listView.setOnItemClickListener(this);
    }
    
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        UiControl uicontrol = ClientEngine.getInstance().findControl(anchor);
        if(uicontrol != null)
        {
            uicontrol.selectItem(anchor, i);
            // Any popup that is open is closed once the selection has been passed on.
            if(PopupController.getCurrent() != null)
            {
                PopupController.getCurrent().close();
            }
        } else
        {
            BaseActivity activity = ClientEngine.getInstance().getActivity();
            Intent intent = new Intent();
            // The leading group character is dropped, for example "Afoo" returns "foo" under the
            // key "value".
            intent.putExtra("value", ((String)items.get(i)).substring(1));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
            
    }
}
