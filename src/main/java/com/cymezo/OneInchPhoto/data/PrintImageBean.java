/*
 * Plain data holder for one print entry: a serial number, a name, a phone and an int print number,
 * each read and written only through its own getter and setter, with no checks on the values.
 */
package com.cymezo.OneInchPhoto.data;

public class PrintImageBean {

    private String serialNumber;
    private String name;
    private String phone;
    /**
     * Stays 0 until setPrintNumber is called.
     */
    private int printNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPrintNumber() {
        return printNumber;
    }

    public void setPrintNumber(int printNumber) {
        this.printNumber = printNumber;
    }
}
