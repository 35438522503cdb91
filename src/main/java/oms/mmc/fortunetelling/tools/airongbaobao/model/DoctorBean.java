/*
 * Immutable doctor record for the discover page. The constructor takes the avatar address first
 * and the id last, unlike the order a reader might expect.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.model;

/**
 * 发现页：医生
 */
public class DoctorBean {
    /** 头像地址 */
    private String imgurl;
    private String name;
    /** 简介 */
    private String descripe;
    private String id;

    /**
     * All four parameters are Strings, so the compiler cannot catch swapped arguments.
     */
    public DoctorBean(String imgurl, String name, String descripe, String id) {
        this.imgurl = imgurl;
        this.name = name;
        this.descripe = descripe;
        this.id = id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getName() {
        return name;
    }

    public String getDescripe() {
        return descripe;
    }

    public String getId() {
        return id;
    }
}
