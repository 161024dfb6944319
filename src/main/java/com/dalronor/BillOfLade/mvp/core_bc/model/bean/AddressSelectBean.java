package com.dalronor.BillOfLade.mvp.core_bc.model.bean;

import java.util.ArrayList;

/**
 * Three index-aligned levels: options2Items.get(i) belongs to province i, and
 * options3Items.get(i).get(j) to city j of that province. The lists are stored and returned as
 * given.
 */
public class AddressSelectBean {
    private ArrayList<ProvinceBean> options1Items;
    private ArrayList<ArrayList<ProvinceCityBean>> options2Items;
    private ArrayList<ArrayList<ArrayList<ProvinceCityAreaBean>>> options3Items;

    public ArrayList<ProvinceBean> getOptions1Items() {
        return options1Items;
    }

    public void setOptions1Items(ArrayList<ProvinceBean> options1Items) {
        this.options1Items = options1Items;
    }

    public ArrayList<ArrayList<ProvinceCityBean>> getOptions2Items() {
        return options2Items;
    }

    public void setOptions2Items(ArrayList<ArrayList<ProvinceCityBean>> options2Items) {
        this.options2Items = options2Items;
    }

    public ArrayList<ArrayList<ArrayList<ProvinceCityAreaBean>>> getOptions3Items() {
        return options3Items;
    }

    public void setOptions3Items(ArrayList<ArrayList<ArrayList<ProvinceCityAreaBean>>> options3Items) {
        this.options3Items = options3Items;
    }
}
