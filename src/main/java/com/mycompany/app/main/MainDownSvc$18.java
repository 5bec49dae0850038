/*
 * Runnable that shows the wait_retry toast through the service's application context and does
 * nothing else.
 */
package com.mycompany.app.main;

import com.mycompany.app.soulbrowses.R;

class MainDownSvc$18 implements Runnable {
	public final MainDownSvc svc;

	public MainDownSvc$18(MainDownSvc svc) {
		this.svc = svc;
	}

	@Override
	public final void run() {
		MainUtil.showToast(svc.getApplicationContext(), R.string.wait_retry);
	}
}
