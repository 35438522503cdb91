/*
 * Mutable holder for one organ's analysis: a title, its text and an icon resource id. All three
 * are filled through setters after the default constructor.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.model;

/**
 * 先天体征：一个器官的解析
 */
public class OrganBean {
    private String title;
    private String content;
    /** 器官图标资源 */
    private int imgRes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }
}
