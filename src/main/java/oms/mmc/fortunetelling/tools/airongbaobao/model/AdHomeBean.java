/*
 * Immutable pair of an ad picture address and the link opened on tap, both set once in the
 * constructor.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.model;

/**
 * 首页轮播广告：图片地址和点击后打开的网页
 */
public class AdHomeBean {
    private String picture;
    private String link;

    public AdHomeBean(String picture, String link) {
        this.picture = picture;
        this.link = link;
    }

    public String getPicture() {
        return picture;
    }

    public String getLink() {
        return link;
    }
}
