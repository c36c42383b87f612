package com.qihoo360.browser;

/**
 * reopen context menu
 */
final class ContextMenuReopener implements Runnable {
	private DownloadStatusObserver owner;
	ContextMenuReopener(DownloadStatusObserver owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// Closes the menu before reopening it on contextView, so the menu is shown afresh.
		owner.page.closeContextMenu();
		owner.page.openContextMenu(owner.page.contextView);
	}
}
