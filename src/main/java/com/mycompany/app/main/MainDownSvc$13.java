/*
 * Runnable that shows the check_network toast through the service's application context and does
 * nothing else.
 */
package com.mycompany.app.main;

import com.mycompany.app.soulbrowses.R;

class MainDownSvc$13 implements Runnable {
	public final MainDownSvc svc;

	public MainDownSvc$13(MainDownSvc svc) {
		this.svc = svc;
	}

	@Override
	public final void run() {
		MainUtil.showToast(svc.getApplicationContext(), R.string.check_network);
	}
}
