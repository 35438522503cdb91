/*
 * Immutable id and title pair for one symptom self-check entry, fixed at construction.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.model;

/**
 * 发现页：症状自查项
 */
public class CheckZcBean {
    private String id;
    private String title;

    public CheckZcBean(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
