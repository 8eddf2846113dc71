package com.unionpay.kalefu;

/**
 * Runnable that refreshes the content view of MainMenu's menu panel when it runs.
 */
final class MainMenuRefreshTask implements Runnable {
    final MainMenu menu;

    MainMenuRefreshTask(final MainMenu menu) {
        super();
        this.menu = menu;
    }

    @Override
    public final void run() {
        this.menu.menuPanel.contentView.refresh();
    }
}
