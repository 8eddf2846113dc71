/*
 * Loads the bitmaps once on this thread, then calls drawFrame about every 30 ms while running is
 * true.
 */
package com.unionpay.kalefu.ui;

/**
 * 刷卡动画的绘制线程：先载入图片，再逐帧绘制，直到running被清除或线程被中断
 */
final class DrawThread extends Thread {
	final SwiperCardView view;
	/**
	 * volatile, so the loop sees a false written by another thread; the loop then stops at its
	 * next check.
	 */
	volatile boolean running = true;

	DrawThread(SwiperCardView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		this.view.loadBitmaps();
		while (this.running) {
			SwiperCardView.drawFrame(this.view);
			try {
				// 约每秒33帧
				Thread.sleep(30L);
			} catch (InterruptedException e) {
				// An interrupt during the sleep ends the thread without drawing again.
				return;
			}
		}
	}
}
