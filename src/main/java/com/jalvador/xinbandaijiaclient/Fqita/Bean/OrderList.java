/*
 * Holds one order record as twenty-three text fields, each with a plain getter and setter and no
 * other logic. Nothing checks or converts values, so states, amounts and positions are kept
 * exactly as set, null included.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Bean;

/**
 * Only the implicit no-argument constructor exists, so a new instance has every field null.
 */
public class OrderList {
    private    String   name ;
    private   String remark;
    private    String   ordernum ;
    private    String  id ;
    /**
     * The field is Time with a capital T while the accessors are getTime and setTime; a mapper
     * that matches field names sees Time, one that uses accessors sees time.
     */
    private   String  Time ;
    private   String   startAddress ;
    private   String stopAddress ;
    private   String orderState ;
    private   String settleState;
    /**
     * Spelled starGps, with getStarGps and setStarGps; OrderListBean spells its counterpart
     * StartGps, so copying between the two needs the names mapped by hand.
     */
    private     String  starGps;
    private     String  stopGps;
    /**
     * callphone and driverCellPhone are separate fields, while OrderListBean has a single
     * CellPhone, so the two classes do not line up one to one here.
     */
    private String callphone ;
    private String driverCellPhone ;
    private String lastGps ;
    /**
     * ClientName, DriverNum, StopTime, TotalFee, Mileage and WaitHours start with a capital
     * letter, like the matching fields in OrderListBean, while the rest here start lowercase.
     */
    private  String ClientName ;
    private String DriverNum ;
    private String StopTime;
    /**
     * TotalFee and Mileage are separate strings; setting one never changes the other.
     */
    private String TotalFee ;
    private String Mileage ;
    private String WaitHours ;
    private String driverName ;
    private String isEval ;
    private String isFee ;

    /**
     * isFee and isEval are strings, not booleans, so their getters are getIsFee and getIsEval
     * rather than is-prefixed ones.
     */
    public String getIsFee() {
        return isFee;
    }

    public void setIsFee(String isFee) {
        this.isFee = isFee;
    }

    public String getIsEval() {
        return isEval;
    }

    public void setIsEval(String isEval) {
        this.isEval = isEval;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getWaitHours() {
        return WaitHours;
    }

    public void setWaitHours(String waitHours) {
        // No this. is needed: the parameter waitHours differs in case from the field WaitHours, so
        // the assignment reaches the field.
        WaitHours = waitHours;
    }

    public String getMileage() {
        return Mileage;
    }

    public void setMileage(String mileage) {
        Mileage = mileage;
    }

    public String getTotalFee() {
        return TotalFee;
    }

    public void setTotalFee(String totalFee) {
        TotalFee = totalFee;
    }

    public String getStopTime() {
        return StopTime;
    }

    public void setStopTime(String stopTime) {
        StopTime = stopTime;
    }

    public String getDriverNum() {
        return DriverNum;
    }

    public void setDriverNum(String driverNum) {
        DriverNum = driverNum;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public String getLastGps() {
        return lastGps;
    }

    public void setLastGps(String lastGps) {
        this.lastGps = lastGps;
    }

    public String getDriverCellPhone() {
        return driverCellPhone;
    }

    public void setDriverCellPhone(String driverCellPhone) {
        this.driverCellPhone = driverCellPhone;
    }

    public String getCallphone() {
        return callphone;
    }

    public void setCallphone(String callphone) {
        this.callphone = callphone;
    }

    public String getStarGps() {
        return starGps;
    }

    public void setStarGps(String starGps) {
        this.starGps = starGps;
    }

    public String getStopGps() {
        return stopGps;
    }

    public void setStopGps(String stopGps) {
        this.stopGps = stopGps;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getSettleState() {
        return settleState;
    }

    public void setSettleState(String settleState) {
        this.settleState = settleState;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getStopAddress() {
        return stopAddress;
    }

    public void setStopAddress(String stopAddress) {
        this.stopAddress = stopAddress;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    /**
     * id and ordernum are separate values; neither setter touches the other.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
