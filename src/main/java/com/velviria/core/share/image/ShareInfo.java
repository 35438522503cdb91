package com.velviria.core.share.image;

/**
 * 启动图/弹窗的数据
 */
public class ShareInfo {

    /** 图片地址 */
    public String imageUrl;
    /** 标题 */
    public String title;
    /** 点击后执行的动作和它的内容 */
    public String action;
    public String actionContent;
    /** 1 全屏启动图（LaunchActivity），2 弹窗（ShareDialog） */
    public int type;
    /** 启动图显示的秒数 */
    public int showTime;
}
