/* Stand-in for the maker's app framework (oms.mmc.app.callback.ActivityCallback): marks a fragment
 * that takes activity events forwarded by its host. */
package oms.mmc.app.callback;

public interface ActivityCallback {
}
