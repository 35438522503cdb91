/*
 * A posted task that applies the pager's current state to its three views.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.page;

class RefreshTask implements Runnable {
	final CommonPager pager;
	RefreshTask(CommonPager pager){ this.pager = pager;}
	@Override
	public void run() {
		pager.updateView();
	}
	
}
