/*
 * Runnable that moves the view's shared progress field one unit every 10 ms toward page × 10 and
 * pushes each value to progressBar. It then posts showNumber to the view's handler.
 */
package com.unionpay.kalefu.ui;

/**
 * 把进度条逐格移到当前页（每页十格），然后在界面线程移动页码文字
 */
final class ProgressRunnable implements Runnable {
	final SwiperCardProgress view;

	ProgressRunnable(SwiperCardProgress view) {
		this.view = view;
	}

	@Override
	public final void run() {
		// 接连两次更新的线程依次走：同时走会朝两个页码来回拉扯，页码可能一直显示不出来
		synchronized (this.view) {
			// For example, page 3 targets 30; starting from 10 that is 20 steps, about 200 ms.
			int target = this.view.page * 10;
			while (this.view.progress != target) {
				this.view.progress += this.view.progress < target ? 1 : -1;
				if (this.view.progressBar != null) {
					this.view.progressBar.setProgress(this.view.progress);
				}
				try {
					Thread.sleep(10L);
				} catch (InterruptedException e) {
					// An interrupt stops the stepping early, but the page number is still posted.
					break;
				}
			}
		}
		this.view.handler.post(new Runnable() {
			@Override
			public void run() {
				SwiperCardProgress.showNumber(ProgressRunnable.this.view);
			}
		});
	}
}
