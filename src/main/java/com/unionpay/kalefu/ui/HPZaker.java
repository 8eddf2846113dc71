/*
 * Drag-and-drop paged grid of the main menu features. A static block builds all twenty menu
 * entries, the last one being the add button, and then sets orderedIds from an order saved under
 * the MAIN_INDEX_KEY key, or from a default order when nothing is saved. Both are shared statics
 * that the adapter created in the constructor can read. Touch handling marks horizontal drags on
 * the grid so that FlipperLayout does not use them for the side menu.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.pojo.MenuEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能自定义列表
 *
 */
public class HPZaker extends PagedDragDropGrid{
	
	/**
	 * Entry ids run from 0 to 19 and match the strings kept in orderedIds.
	 */
	public static List<MenuEntry> projects = null;
	/**
	 * Entry ids as decimal strings, in display order; a saved order is stored as these joined by
	 * commas.
	 */
	public static List<String> orderedIds = null;	//记录菜单的位置顺序
	public static char indexKey[] = "MAIN_INDEX_KEY".toCharArray();
	public ProjectAdapter adapter = null;
	// 按下的位置
	private float downX = 0, downY = 0;
	
	static {
		String projectSequence = null;	//记录菜单的位置顺序
		
		projects = new ArrayList<MenuEntry>();
		projects.add(new MenuEntry(0,R.drawable.transfer,"超级转账","银行，在身边","btnAccountTransfer",R.drawable.icon_transfer,"main/transfer.png","main/icon_transfer.png"));
		projects.add(new MenuEntry(1,R.drawable.credit,"信用卡还款",null,"btnCreditCard",R.drawable.icon_credit,"main/credit.png","main/icon_credit.png"));
		projects.add(new MenuEntry(2,R.drawable.balance,"余额查询",null,"btnBalanceEnquiry",R.drawable.icon_balance,"main/balance.png","main/icon_balance.png"));
		projects.add(new MenuEntry(3,R.drawable.game,"游戏充值","娱乐，享无限","btnGame",R.drawable.icon_game,"main/game.png","main/icon_game.png"));
		projects.add(new MenuEntry(4,R.drawable.qq,"Q币充值",null,"btnQQ",R.drawable.icon_qq,"main/qq.png","main/icon_qq.png"));
		projects.add(new MenuEntry(5,R.drawable.account,"账户充值",null,"btnAlipay",R.drawable.icon_account,"main/account.png","main/icon_account.png"));
		projects.add(new MenuEntry(6,R.drawable._99shop,"99无限商城",null,"btnShop",R.drawable.icon_99shop,"main/_99shop.png","main/icon_99shop.png"));
		projects.add(new MenuEntry(7,R.drawable.movie,"电影票",null,"btnFilm",R.drawable.icon_movie,"main/movie.png","main/icon_movie.png"));
		projects.add(new MenuEntry(8,R.drawable.phone,"手机充值","生活，更自由","btnMobile",R.drawable.icon_phone,"main/phone.png","main/icon_phone.png"));
		projects.add(new MenuEntry(9,R.drawable.wfee,"水费",null,"btnWFee",R.drawable.icon_wfee,"main/wfee.png","main/icon_wfee.png"));
		projects.add(new MenuEntry(10,R.drawable.efee,"电费",null,"btnEFee",R.drawable.icon_efee,"main/efee.png","main/icon_efee.png"));
		projects.add(new MenuEntry(11,R.drawable.gfee,"燃气费",null,"btnGFee",R.drawable.icon_gfee,"main/gfee.png","main/icon_gfee.png"));
		projects.add(new MenuEntry(12,R.drawable.ofee,"固话/宽带",null,"btnCFee",R.drawable.icon_ofee,"main/ofee.png","main/icon_ofee.png"));
		projects.add(new MenuEntry(13,R.drawable.qgjf,"全国交罚",null,"btnTurnPenalty",R.drawable.icon_qgjf,"main/qgjf.png","main/icon_qgjf.png"));
		projects.add(new MenuEntry(14,R.drawable.jp,"机票","出发，去远方","btnAir",R.drawable.icon_jp,"main/jp.png","main/icon_jp.png"));
		projects.add(new MenuEntry(15,R.drawable.main_train,"火车票",null,"btnTrainTicket",R.drawable.icon_train,"main/main_train.png","main/icon_train.png"));
		projects.add(new MenuEntry(16,R.drawable.ticket,"景点门票",null,"btnTicket",R.drawable.icon_ticket,"main/ticket.png","main/icon_ticket.png"));
		projects.add(new MenuEntry(17,R.drawable.hotel,"今夜酒店",null,"btnHotel",R.drawable.icon_hotel,"main/hotel.png","main/icon_hotel.png"));
		projects.add(new MenuEntry(18,R.drawable.alarm,"提醒","生活小助手","btnSetting",R.drawable.icon_alarm,"main/alarm.png","main/icon_alarm.png"));
		/*
		 * 添加按钮
		 */
		projects.add(new MenuEntry(19,R.drawable.icon_add,"","","btnAddProjcet",R.drawable.icon_add,"main/icon_add.png","main/icon_add.png"));

		/*
		 * 检查用户上次调整后的布局
		 */
		projectSequence = (String)ClientEngine.getInstance().restoreValue(new String(indexKey));
		orderedIds = new ArrayList<String>();
		// Nothing saved under the key means the default order is used; the saved text "null"
		// leaves the list empty; any other text is a comma-separated id list.
		if( projectSequence == null )
		{
			/*
			 * 用户没有调整过布局，则读取默认顺序
			 */
			String movie = null;
			for(MenuEntry project : projects)
			{
				if( project.title.equals("电影票") )
				{
					movie = "" + project.id;
				}
				else
				{
					orderedIds.add("" + project.id);
				}
			}
			//调整默认顺序：倒数第二项移到第4位，再放回电影票
			String index_3 = orderedIds.get(orderedIds.size() - 2);
			orderedIds.remove(orderedIds.size() - 2);
			orderedIds.add(3,index_3);
			orderedIds.add(orderedIds.size()-2, movie);
		}
		else if( !projectSequence.equals("null") )
		{
			/*
			 * 用户调整过布局
			 */
			
			String[]  sProjectSeq = projectSequence.split(",");
			for(String id : sProjectSeq)
			{
				orderedIds.add(id);
			}
		}
	}

	public HPZaker(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// The adapter gets this grid as well as the context.
		adapter = new ProjectAdapter(context, this);
		super.setAdapter(adapter);
		// Clickable and long-clickable are both enabled so that entries can be tapped and held to
		// drag.
		super.setClickable(true);
		super.setLongClickable(true);
	}
	
	/**
	 * 手指在格子上横向多于纵向地移动：格子把它当作自己的翻页，告诉FlipperLayout（zakerSliding，FlipperLayout在按下、抬起时清除），
	 * 这次滑动不再被拿去打开侧边菜单；从屏幕边缘的拖动FlipperLayout先拦下，格子收不到移动。抽屉打开时不翻页
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The press point is kept so that each later move can compare its horizontal and vertical
		// distance from it; for example a move of 30 across and 10 down counts as horizontal.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !FlipperLayout.sliderOpen
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			FlipperLayout.zakerSliding = true;
		}
		// The event is always passed on, so the grid still pages and drags as usual.
		return super.dispatchTouchEvent(ev);
	}

	public final void reloadGrid() {
		// The adapter refreshes before the grid is notified, so the grid rebuilds from fresh data.
		adapter.refresh();
		super.notifyDataSetChanged();
	}
}
