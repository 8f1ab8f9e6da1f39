package com.dralelia.model.entity;

/**
 * Car rental order handed from the web page to the web screen.
 */
public class CarRentalBean {
    private String carrentId;
    private String ddhNumber;
    private String moneys;

    public String getCarrentId() {
        return carrentId;
    }

    public void setCarrentId(String carrentId) {
        this.carrentId = carrentId;
    }

    public String getDdhNumber() {
        return ddhNumber;
    }

    public void setDdhNumber(String ddhNumber) {
        this.ddhNumber = ddhNumber;
    }

    public String getMoneys() {
        return moneys;
    }

    public void setMoneys(String moneys) {
        this.moneys = moneys;
    }
}
