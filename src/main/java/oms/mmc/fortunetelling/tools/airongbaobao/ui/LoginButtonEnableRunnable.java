/*
 * When run, re-enables the registerButton on the given LoginActivity and changes nothing else.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

class LoginButtonEnableRunnable implements Runnable {
  private final LoginActivity activity;

  LoginButtonEnableRunnable(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.registerButton.setEnabled(true);
  }
}
