package com.dalronor.BillOfLade.mvp.core_bc.model.bean;

import java.io.Serializable;

/**
 * Serializable, so any field added here must also be serializable or be marked transient.
 */
public class CarSeries implements Serializable {
    private String brandid;
    private String carbrand;
    private String carseries;
    private String seriesid;

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getCarbrand() {
        return carbrand;
    }

    public void setCarbrand(String carbrand) {
        this.carbrand = carbrand;
    }

    public String getSeriesid() {
        return seriesid;
    }

    public void setSeriesid(String seriesid) {
        this.seriesid = seriesid;
    }

    public String getCarseries() {
        return carseries;
    }

    public void setCarseries(String carseries) {
        this.carseries = carseries;
    }
}
