package com.dalronor.BillOfLade.mvp.core_bc.model.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * getPickerViewText supplies the label the picker shows, so a province with no prov_name shows
 * null. item stays null until set.
 */
public class Che300City implements IPickerViewData {
    private String prov_id;
    private String prov_name;
    private List<CityBean> item;

    public String getProv_id() {
        return prov_id;
    }

    public void setProv_id(String prov_id) {
        this.prov_id = prov_id;
    }

    public String getProv_name() {
        return prov_name;
    }

    public void setProv_name(String prov_name) {
        this.prov_name = prov_name;
    }

    public List<CityBean> getItem() {
        return item;
    }

    public void setItem(List<CityBean> item) {
        this.item = item;
    }

    @Override
    public String getPickerViewText() {
        return prov_name;
    }

    public static class CityBean implements IPickerViewData {
        private String cityid;
        private String cityname;

        /**
         * The accessor names differ from the fields cityid and cityname. Anything that maps data
         * by field name sees those names, not city_id or city_name.
         */
        public String getCity_id() {
            return cityid;
        }

        public void setCity_id(String city_id) {
            this.cityid = city_id;
        }

        public String getCity_name() {
            return cityname;
        }

        public void setCity_name(String city_name) {
            this.cityname = city_name;
        }

        @Override
        public String getPickerViewText() {
            return cityname;
        }
    }
}
