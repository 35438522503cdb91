/*
 * Posted by a finished LoadTask, it stores the result's state code in the pager and then refreshes
 * the pager's views.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.page;

class ResultRunnable implements Runnable {
	final CommonPager.LoadResult result;
	final CommonPager.LoadTask loadTask;
	ResultRunnable(CommonPager.LoadTask task, CommonPager.LoadResult result) {
		this.loadTask = task;
		this.result = result;
	}
	@Override
	public void run() {
		loadTask.pager.state = result.getValue();
		loadTask.pager.updateView();
	}
	
}
