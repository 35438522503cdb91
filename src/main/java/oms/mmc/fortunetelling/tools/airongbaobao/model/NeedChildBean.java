/*
 * Immutable parenting-essentials entry holding a picture address, a title and the link to open,
 * all set once in the constructor.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.model;

/**
 * 发现页：育儿必备项
 */
public class NeedChildBean {
    private String picture;
    private String title;
    private String link;

    public NeedChildBean(String picture, String title, String link) {
        this.picture = picture;
        this.title = title;
        this.link = link;
    }

    public String getPicture() {
        return picture;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
