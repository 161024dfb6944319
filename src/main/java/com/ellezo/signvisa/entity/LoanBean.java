/*
 * One label-value-unit row, set once in the constructor and read through getters only;
 * DispatchActivity builds three with an empty unit for LoanAdapter.
 */
package com.ellezo.signvisa.entity;

/**
 * 一项展示信息：名称、值、单位
 */
public class LoanBean {
    private String name;
    private String value;
    private String unit;

    public LoanBean(String name, String value, String unit) {
        this.name = name;
        this.value = value;
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
