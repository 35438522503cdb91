/*
 * Immutable list item for the baby health page. All seven string fields are set once by the
 * constructor and exposed only through getters, with no check of the URLs or the color string.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.model;

/**
 * 宝宝健康页的列表项：外状体征、食疗验方
 */
public class BbFitBean {
    /**
     * Item identifier; nothing here enforces uniqueness.
     */
    private String id;
    /** 分类标签 */
    private String sort;
    private String title;
    /** 描述 */
    private String description;
    /** 图片的连接 URL */
    private String thumb;
    /** 详情连接 URL */
    private String url;
    /** 标签颜色，如 "#ff6382" */
    private String catTypeColor;

    /**
     * The arguments follow the field order. All seven are Strings, so swapping two still compiles.
     */
    public BbFitBean(String id, String sort, String title, String description, String thumb, String url,
                     String catTypeColor) {
        this.id = id;
        this.sort = sort;
        this.title = title;
        this.description = description;
        this.thumb = thumb;
        this.url = url;
        this.catTypeColor = catTypeColor;
    }

    public String getId() {
        return id;
    }

    public String getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getCatTypeColor() {
        return catTypeColor;
    }
}
