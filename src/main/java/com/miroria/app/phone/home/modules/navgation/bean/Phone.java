/*
 * Serializable holder for a phone entry's number, province, carrier, ownerCarrier and name
 * strings, all public and mutable, with plain getters and setters.
 */
package com.miroria.app.phone.home.modules.navgation.bean;

import java.io.Serializable;

public class Phone implements Serializable {
    /**
     * Prints number, province, carrier and ownerCarrier only; name is left out, so it never
     * appears in this output.
     */
    @Override
    public String toString() {
        return "Phone{" +
                "number='" + number + '\'' +
                ", province='" + province + '\'' +
                ", carrier='" + carrier + '\'' +
                ", ownerCarrier='" + ownerCarrier + '\'' +
                '}';
    }

    public String number;
    public String province;
    public String carrier;
    public String ownerCarrier;

    public String getCarrier() {
        return carrier;
    }

    public String getName() {
        return name;
    }

    /**
     * Declared after its getter, which Java allows; it stays null until setName or a direct
     * assignment fills it.
     */
    public String name;

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getProvince() {
        return province;
    }

    public String getOwnerCarrier() {
        return ownerCarrier;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOwnerCarrier(String ownerCarrier) {
        this.ownerCarrier = ownerCarrier;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
