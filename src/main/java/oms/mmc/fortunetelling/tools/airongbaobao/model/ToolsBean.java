/*
 * Parenting-tool list row whose type sets its role: 1 marks a group header and 2 marks a tool.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.model;

/**
 * 育儿工具列表项：type 1 为分组标题，2 为工具
 */
public class ToolsBean {
    private String imgUrl;
    private String title;
    private int type;
    private String link;

    /**
     * Header constructor. imgUrl and link stay null, so only tool rows carry them.
     */
    public ToolsBean(String title, int type) {
        this.title = title;
        this.type = type;
    }

    /**
     * Tool constructor. The type is not checked against the two known values.
     */
    public ToolsBean(String imgUrl, String title, int type, String link) {
        this.imgUrl = imgUrl;
        this.title = title;
        this.type = type;
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}
