/*
 * Holds a Bluetooth device's name and address, with equality and hash based on the address alone,
 * so a list or set keeps one entry per device even when names differ or are missing.
 */
package com.alibaba.weex.extend.module.printer;

/**
 * 蓝牙设备
 */
public class DeviceBean {

    private String name;
    private String address;

    public DeviceBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Two beans are the same device when their addresses match; the name is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceBean)) {
            return false;
        }
        DeviceBean other = (DeviceBean) o;
        // Null-safe: two beans whose addresses are both null are equal.
        return address == null ? other.address == null : address.equals(other.address);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal addresses give equal hashes, and null gives 0.
        return address == null ? 0 : address.hashCode();
    }
}
