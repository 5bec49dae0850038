/*
 * Runnable that shows the registered toast and then, in the same run, starts the download of its
 * captured item through the service's startDown method.
 */
package com.mycompany.app.main;

import com.mycompany.app.soulbrowses.R;

class MainDownSvc$2 implements Runnable {
	public final MainDownSvc svc;
	public final MainDownSvc.DownItem item;

	public MainDownSvc$2(MainDownSvc svc, MainDownSvc.DownItem item) {
		this.svc = svc;
		this.item = item;
	}

	@Override
	public final void run() {
		MainUtil.showToast(svc.getApplicationContext(), R.string.registered);
		svc.startDown(svc.getApplicationContext(), item);
	}
}
