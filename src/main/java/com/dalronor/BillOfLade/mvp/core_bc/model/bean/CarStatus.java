package com.dalronor.BillOfLade.mvp.core_bc.model.bean;

import java.util.ArrayList;

/**
 * Both fields stay null until set, and the list is handed back as held, not copied.
 */
public class CarStatus {
    private String typeVersion;
    private ArrayList<String> carStatus;

    public String getTypeVersion() {
        return typeVersion;
    }

    public void setTypeVersion(String typeVersion) {
        this.typeVersion = typeVersion;
    }

    public ArrayList<String> getCarStatus() {
        return carStatus;
    }

    public void setCarStatus(ArrayList<String> carStatus) {
        this.carStatus = carStatus;
    }
}
