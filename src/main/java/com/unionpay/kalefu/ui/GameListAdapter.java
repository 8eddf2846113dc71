/*
 * Adapts a list of strings for a sticky-header list, where each string's first character is its
 * group letter and the rest is the shown name. The constructor collects the group letters and
 * hands them to the owner's sidebar. Headers are keyed by the first character's code, so all rows
 * that share a first character fall under one header. Items must be sorted so that equal first
 * characters are adjacent; otherwise a letter is added to the sidebar more than once.
 */
package com.unionpay.kalefu.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unionpay.kalefu.R;
import com.unionpay.kalefu.ui.stacklist.StickyListHeadersAdapter;

import java.util.ArrayList;

public final class GameListAdapter extends BaseAdapter
    implements StickyListHeadersAdapter
{

    /**
     * Each element must be a String of at least one character, because the first character and
     * substring(1) are read on every bind.
     */
    private ArrayList items;
    private ArrayList headers;
    final StickyIndexLayout owner;
    
    public GameListAdapter(StickyIndexLayout stickyindexlayout, ArrayList arraylist)
    {
        owner = stickyindexlayout;
            try {
                items = arraylist;
                // Starting from the empty string makes the first item always open a new header.
                String s = "";
                headers = new ArrayList();
                // Example: ["Afoo","Abar","Bbaz"] gives headers ["A","B"] and shown names "foo",
                // "bar" and "baz".
                for(int i = 0; i < arraylist.size(); i++)
                {
                    String s1 = ((String)arraylist.get(i)).substring(0, 1);
                    if(!s.equals(s1))
                    {
                        headers.add(s1);
                        s = s1;
                    }
                }
                // An empty list leaves the sidebar's previous letters in place.
                if(headers.size() > 0)
                {
                    stickyindexlayout.sidebar.setLetters(headers);
                }
            } catch (Exception e) {
                // Any exception, for example a non-String element, is only logged; items is
                // already assigned, and headers may be partial with the sidebar left unchanged.
                e.printStackTrace();
            }
       
        
    }
    
    public final long getHeaderId(int i)
    {
        // The character code is the id; for example, 'A' gives 65 for every item that starts with
        // A.
        return (long)((String)items.get(i)).charAt(0);
    }
    
    public final View getHeaderView(int i, View view, ViewGroup viewgroup)
    {
        TextView textview;
        // The header TextView is built once, and its colors and padding are set only then; a
        // recycled header only gets new text.
        if(view == null)
        {
            view = new TextView(owner.getContext());
            ((TextView)view).setBackgroundColor(Color.parseColor("#F3F3F3"));
            ((TextView)view).setTextColor(Color.parseColor("#737373"));
            ((TextView)view).setPadding(owner.getResources().getDimensionPixelSize(R.dimen.list_item_first_char_padding), owner.getResources().getDimensionPixelSize(R.dimen.five_dp), 0, owner.getResources().getDimensionPixelSize(R.dimen.five_dp));
        }
        textview = (TextView)view;
        String s = (new StringBuilder()).append(((String)items.get(i)).charAt(0)).toString();
        // Only that one escaped first character is widened to a two-character label; every other
        // character is shown as it is.
        if(s.equals("\u70ED"))
        {
            s = "\u70ED\u95E8";
        }
        textview.setText(s);
        return view;
    }
    
    public final int getCount()
    {
        return items.size();
    }
    
    public final Object getItem(int i)
    {
        return items.get(i);
    }
    
    public final long getItemId(int i)
    {
        return (long)i;
    }
    
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        GameViewHolder holder;
        // Reuses the holder kept in the tag for recycled rows, so the name view is looked up only
        // once per inflated row.
        if(view == null){
        	view = owner.inflater.inflate(R.layout.more_game_list_item, null);
        	holder = new GameViewHolder(this);//获取container对象
    		holder.nameView = (TextView)view.findViewById(R.id.text_website_name);
	    	view.setTag(holder);
        }
        else{	 
        	holder = (GameViewHolder) view.getTag();
        }
    	// The group character is dropped from the shown name, for example "Afoo" shows "foo".
    	holder.nameView.setText(((String)items.get(i)).substring(1));
        return view;
    }
}
