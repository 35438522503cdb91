package oms.mmc.fortunetelling.tools.airongbaobao.utils;

/**
 * Implemented by the host; WebAppJsInterface calls these on the main thread.
 */
public interface WebViewController$JsInterfaceCallBack {
	
	/**
	 * 评论
	 */
    void MMCComment();

    /**
     * 分享
     *
     * @param content
     */
    void MMCShare(String content);

}
