/*
 * Pairs a called flag with a Phone, both set by the constructor and left public; since Phone is
 * Serializable too, the pair serializes whole.
 */
package com.miroria.app.phone.home.modules.navgation.bean;

import java.io.Serializable;

public class PhoneStatus implements Serializable {
    public boolean called ;
    public Phone phone;

    public PhoneStatus(boolean called, Phone phone) {
        this.called = called;
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "PhoneStatus{" +
                "called=" + called +
                ", phone=" + phone +
                '}';
    }
}
