/*
 * Watches the password field. Each edit that inserts text asks the owning register fragment to
 * highlight that field alone.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.OnTextChangeListener;

class PasswordInputWatcher extends OnTextChangeListener {
    final RegisterFragment owner;

    PasswordInputWatcher(RegisterFragment registerFragment) {
        super();
        this.owner = registerFragment;
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // count is the number of characters inserted, so an edit that only deletes text leaves the
        // highlight as it is.
        if (count != 0) {
            owner.selectInput(2);
        }
    }
}
