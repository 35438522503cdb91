/* Stand-in for the maker's highlight guide library (oms.mmc.lib_highlight.HighLightListener):
 * told when a HighLightView is shown and removed. */
package oms.mmc.lib_highlight;

public interface HighLightListener {

    void onShow(HighLightView view);

    void onRemove(HighLightView view);
}
