/*
 * Click handler that a tool row attaches on each bind. It opens the row's link as a web page
 * through the holder's activity only when the link is non-empty, then always records an analytics
 * event for the title through the holder's sendEvent.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.adapter.holder;

import android.text.TextUtils;
import android.view.View;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.WebLauncher;

    class ToolClickListener implements View.OnClickListener{
        final ToolItemViewHolder holder;
        final String link;
        final String title;
        ToolClickListener(ToolItemViewHolder holder,String link ,String title){
            this.holder=holder;
            this.link=link;
            this.title=title;
        }
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(link)) {
                WebLauncher.openWeb(holder.activity, link);
            }
            holder.sendEvent(title);
        }
    }
