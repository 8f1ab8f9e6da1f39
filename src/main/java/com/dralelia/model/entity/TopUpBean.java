package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * A top-up offer from the web page: amount, gift and text.
 */
public class TopUpBean implements Serializable {
    private String money;
    private String gift;
    private String txt;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
