/*
 * Delivers the tag list unchanged to the adapter's ListCallback, on the main thread where
 * TagListCallbackAdapter posts it.
 */
package com.velviria.push.core.util;

import java.util.List;

class TagListResultTask implements Runnable {
    final TagListCallbackAdapter adapter;
    final List tags;

    TagListResultTask(TagListCallbackAdapter adapter,List tags) {
        this.adapter = adapter;
        this.tags = tags;
    }

    @Override
    public void run() {
        adapter.callback.onResult(tags);
    }
}
