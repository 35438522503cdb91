/*
 * Gives onItemClick an empty body so subclasses need not write one; the class stays abstract.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.adapter;

import android.view.View;

import oms.mmc.app.adapter.ItemListener;

/**
 * 空实现的默认监听
 */
public abstract class DefaultItemListener<T> implements ItemListener<T> {
    @Override
    public void onItemClick(View item, T data) {

    }
}
