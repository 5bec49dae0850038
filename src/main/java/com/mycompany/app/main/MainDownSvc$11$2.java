/*
 * Thread that marks the listener's item failed with state 4, ends the download, and deletes its
 * folder.
 */
package com.mycompany.app.main;

class MainDownSvc$11$2 extends Thread {
	public final MainDownSvc$11 owner;

	public MainDownSvc$11$2(MainDownSvc$11 listener) {
		owner = listener;
	}

	@Override
	public final void run() {
		owner.item.state = 4;
		owner.svc.endDown(owner.item);
		MainUtil.deleteFolder(owner.item.folderPath);
	}
}
