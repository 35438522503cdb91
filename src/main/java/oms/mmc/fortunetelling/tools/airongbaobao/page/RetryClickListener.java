/*
 * A click handler for the error view's retry button that restarts the pager's load through
 * startLoad.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.page;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{
    final CommonPager pager;
    RetryClickListener(CommonPager pager){this.pager = pager;}
    @Override
    public void onClick(View v)
    {
        pager.startLoad();
    }
    
}
