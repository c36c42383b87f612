package com.qihoo360.browser;

/**
 * reopen context menu
 */
final class ContextMenuReopener implements Runnable {
	private ContextMenuListener owner;
	ContextMenuReopener(ContextMenuListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// Closes the menu before reopening it on contextView, so the menu is shown afresh.
		owner.activity.closeContextMenu();
		owner.activity.openContextMenu(owner.activity.contextView);
	}
}
