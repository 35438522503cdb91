package oms.mmc.fortunetelling.tools.airongbaobao.model;

/**
 * 宝宝解析列表项（BbAnalyAdapter 的数据类型）
 */
public class BbAnalyBean {
}
