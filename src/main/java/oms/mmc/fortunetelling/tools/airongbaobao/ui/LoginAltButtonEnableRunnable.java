/*
 * When run, re-enables the loginButton on the given LoginActivity and changes nothing else.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

class LoginAltButtonEnableRunnable implements Runnable {
  private final LoginActivity activity;

  LoginAltButtonEnableRunnable(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.loginButton.setEnabled(true);
  }
}
