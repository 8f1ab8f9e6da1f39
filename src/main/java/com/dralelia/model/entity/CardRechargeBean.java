package com.dralelia.model.entity;

/**
 * Recharge card data from the web page: card number, card secret, amount and text.
 */
public class CardRechargeBean {
    private String amount;
    private String camilo;
    private String car_number;
    private String txt;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCamilo(String camilo) {
        this.camilo = camilo;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
