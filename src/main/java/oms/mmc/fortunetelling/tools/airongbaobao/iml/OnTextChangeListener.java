/*
 * Lets a subclass watch an EditText by implementing only onTextChanged, because the other two
 * TextWatcher methods are empty here.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.iml;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 简单的动态监听 editText 内容的变化；
 */
public abstract class OnTextChangeListener implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
