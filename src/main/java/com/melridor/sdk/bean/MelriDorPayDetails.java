/*
 * Mutable holder of one purchase request: the activity it starts from, goods id and name, amount,
 * count, zone, a pass-through callback string and two listeners, one of login type and one of pay
 * type. Every field holds its Java default, null or 0, until its setter runs, and nothing here
 * checks a value.
 */
package com.melridor.sdk.bean;

import android.app.Activity;

import com.melridor.sdk.callback.MelridorLoginCallBackListener;
import com.melridor.sdk.callback.MelridorPayCallbackListener;

public class MelriDorPayDetails {
    private Activity activity;
    private String goodsId;
    private String productName;
    /**
     * amount and num are plain ints, so 0 is both the unset default and a value a caller can set;
     * no range is enforced.
     */
    private int amount;
    private int num;
    private String zone;
    /**
     * Stored and returned unchanged by its getter and setter.
     */
    private String callBackInfo;
    /**
     * A login listener held apart from the pay listener below; each has its own getter and setter.
     */
    private MelridorLoginCallBackListener callBackListener;
    private MelridorPayCallbackListener melridorPayCallbackListener;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public MelridorLoginCallBackListener getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(MelridorLoginCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    public MelridorPayCallbackListener getMelridorPayCallbackListener() {
        return melridorPayCallbackListener;
    }

    public void setMelridorPayCallbackListener(MelridorPayCallbackListener melridorPayCallbackListener) {
        this.melridorPayCallbackListener = melridorPayCallbackListener;
    }
}
