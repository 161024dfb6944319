package com.dalronor.BillOfLade.mvp.core_bc.model.bean;

/**
 * Prices are primitive doubles, so an unset price reads as 0.0 and cannot be told apart from a
 * real zero. isChecked starts false and is plain state on the object, changed only through
 * setChecked. Field names keep their underscores, and the accessors follow them.
 */
public class Che300Car {
    private String model_name;
    private double model_price;
    private String series_name;
    private String reg_date;
    private double dealer_price;
    private double individual_price;
    private String brand_name;
    private double dealer_buy_price;
    private boolean isChecked;

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public double getIndividual_price() {
        return individual_price;
    }

    public void setIndividual_price(double individual_price) {
        this.individual_price = individual_price;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public double getModel_price() {
        return model_price;
    }

    public void setModel_price(double model_price) {
        this.model_price = model_price;
    }

    public String getSeries_name() {
        return series_name;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public double getDealer_price() {
        return dealer_price;
    }

    public void setDealer_price(double dealer_price) {
        this.dealer_price = dealer_price;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public double getDealer_buy_price() {
        return dealer_buy_price;
    }

    public void setDealer_buy_price(double dealer_buy_price) {
        this.dealer_buy_price = dealer_buy_price;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


}
