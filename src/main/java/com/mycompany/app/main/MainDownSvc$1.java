/*
 * Runnable that shows the exist_file toast through the service's application context and does
 * nothing else.
 */
package com.mycompany.app.main;

import com.mycompany.app.soulbrowses.R;

class MainDownSvc$1 implements Runnable {
	public final MainDownSvc svc;

	public MainDownSvc$1(MainDownSvc svc) {
		this.svc = svc;
	}

	@Override
	public final void run() {
		MainUtil.showToast(svc.getApplicationContext(), R.string.exist_file);
	}
}
