package com.bignox.sdk.export.entity;

/**
 * Stand-in for the platform SDK's order to pay.
 */
public class KSConsumeEntity {
    private String goodsTitle;
    private String goodsOrderId;
    private long orderCoin;

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getGoodsOrderId() {
        return goodsOrderId;
    }

    public void setGoodsOrderId(String goodsOrderId) {
        this.goodsOrderId = goodsOrderId;
    }

    public long getOrderCoin() {
        return orderCoin;
    }

    public void setOrderCoin(long orderCoin) {
        this.orderCoin = orderCoin;
    }
}
