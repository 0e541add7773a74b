/*
 * Holds the full detail of one order as forty-five text fields, each with one plain getter and
 * setter. Field names start with a capital letter except userKeyNum, and accessors use the usual
 * get and set form, so a field and its bean property differ in the case of the first letter. No
 * value is parsed, checked or derived from another, so fees, times, positions and states stay
 * strings exactly as set, and unset fields are null.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Bean;

/**
 * Shares several names with OrderList, such as OrderState, StopTime and TotalFee, but not every
 * spelling: StartGps here, starGps there, and OrderNum here, ordernum there, so copying between
 * them goes field by field.
 */
public class OrderListBean {
    /**
     * No constructor fills any field, so a fresh instance has no order number until setOrderNum
     * runs.
     */
    private String OrderNum ;
    private String ClientNum;
    private String DriverNum;
    /**
     * AppointmentTime, StartTime, SettleTime, ContactTime, StopTime, CalcTime and GotoTime are
     * free strings with no enforced format; compared as text they sort by time only if they all
     * share one fixed-width layout.
     */
    private String AppointmentTime;
    private String StartTime;
    private String StartAddress;
    /**
     * StartGps, StopGps and LastGps each hold a single string; splitting one into parts is left to
     * the caller.
     */
    private String StartGps;
    private String OrderSource;
    /**
     * OrderState, SettleState, TimerState, CarState and WaitStatus accept any string, empty and
     * null included; no set of allowed values is enforced.
     */
    private String OrderState;
    private String SettleState;
    private String SettleTime;
    /**
     * IsAutoOrder is text, not a boolean, so any flag test compares strings.
     */
    private String IsAutoOrder;
    private String Remark;
    private String ClientName;
    private String ContactTime;
    private String StopTime;
    private String StopAddress;
    private String StopGps;
    private String TimerState;
    /**
     * WaitHours and WaitTime are two independent fields; setting one leaves the other as it was.
     */
    private String WaitHours;
    /**
     * Mileage, TotalFee, CalcFee and PreferentialFee are stored separately; changing one never
     * recomputes another, so related fields keep their old values unless set too.
     */
    private String Mileage;
    private String TotalFee;
    private String CarNum;
    private String CarModel;
    private String CarState;
    private String ReceiptTitle;
    private String ReceiptContent;
    /**
     * LinkMain, LinkTel, LinkAddress and PostCode are four separate strings; nothing here joins
     * them into one address.
     */
    private String LinkMain;
    private String LinkTel;
    private String LinkAddress;
    private String PostCode;
    /**
     * The only field that starts lowercase, so its field name and bean property match exactly.
     */
    private String userKeyNum;
    private String CalcFee;
    private String WaitTime;
    private String CalcTime;
    private String PreferentialFee;
    /**
     * CancelReason and CancelRemark are kept apart from Remark; setting one leaves the others
     * unchanged.
     */
    private String CancelReason;
    private String CancelRemark;
    private String CellPhone;
    private String ShopType;
    /**
     * IsEval is text, so its getter is getIsEval rather than an is-prefixed one.
     */
    private String IsEval;
    private String LastGps;
    private String WaitStatus;
    private String GotoTime;
    private String ServiceStandard;

    /**
     * Accessors follow the field order above, one getter then one setter per field, so a new field
     * without its pair stands out.
     */
    public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String orderNum) {
        // The parameter orderNum differs in case from the field OrderNum, so this plain assignment
        // reaches the field; a parameter renamed to exactly OrderNum would shadow it and the
        // assignment would change nothing.
        OrderNum = orderNum;
    }

    public String getClientNum() {
        return ClientNum;
    }

    public void setClientNum(String clientNum) {
        ClientNum = clientNum;
    }

    public String getDriverNum() {
        return DriverNum;
    }

    public void setDriverNum(String driverNum) {
        DriverNum = driverNum;
    }

    public String getAppointmentTime() {
        return AppointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        AppointmentTime = appointmentTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getStartAddress() {
        return StartAddress;
    }

    public void setStartAddress(String startAddress) {
        StartAddress = startAddress;
    }

    public String getStartGps() {
        return StartGps;
    }

    public void setStartGps(String startGps) {
        StartGps = startGps;
    }

    public String getOrderSource() {
        return OrderSource;
    }

    public void setOrderSource(String orderSource) {
        OrderSource = orderSource;
    }

    public String getOrderState() {
        return OrderState;
    }

    public void setOrderState(String orderState) {
        OrderState = orderState;
    }

    public String getSettleState() {
        return SettleState;
    }

    public void setSettleState(String settleState) {
        SettleState = settleState;
    }

    public String getSettleTime() {
        return SettleTime;
    }

    public void setSettleTime(String settleTime) {
        SettleTime = settleTime;
    }

    public String getIsAutoOrder() {
        return IsAutoOrder;
    }

    public void setIsAutoOrder(String isAutoOrder) {
        IsAutoOrder = isAutoOrder;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public String getContactTime() {
        return ContactTime;
    }

    public void setContactTime(String contactTime) {
        ContactTime = contactTime;
    }

    public String getStopTime() {
        return StopTime;
    }

    public void setStopTime(String stopTime) {
        StopTime = stopTime;
    }

    public String getStopAddress() {
        return StopAddress;
    }

    public void setStopAddress(String stopAddress) {
        StopAddress = stopAddress;
    }

    public String getStopGps() {
        return StopGps;
    }

    public void setStopGps(String stopGps) {
        StopGps = stopGps;
    }

    public String getTimerState() {
        return TimerState;
    }

    public void setTimerState(String timerState) {
        TimerState = timerState;
    }

    public String getWaitHours() {
        return WaitHours;
    }

    public void setWaitHours(String waitHours) {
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

    public String getCarNum() {
        return CarNum;
    }

    public void setCarNum(String carNum) {
        CarNum = carNum;
    }

    public String getCarModel() {
        return CarModel;
    }

    public void setCarModel(String carModel) {
        CarModel = carModel;
    }

    public String getCarState() {
        return CarState;
    }

    public void setCarState(String carState) {
        CarState = carState;
    }

    public String getReceiptTitle() {
        return ReceiptTitle;
    }

    public void setReceiptTitle(String receiptTitle) {
        ReceiptTitle = receiptTitle;
    }

    public String getReceiptContent() {
        return ReceiptContent;
    }

    public void setReceiptContent(String receiptContent) {
        ReceiptContent = receiptContent;
    }

    public String getLinkMain() {
        return LinkMain;
    }

    public void setLinkMain(String linkMain) {
        LinkMain = linkMain;
    }

    public String getLinkTel() {
        return LinkTel;
    }

    public void setLinkTel(String linkTel) {
        LinkTel = linkTel;
    }

    public String getLinkAddress() {
        return LinkAddress;
    }

    public void setLinkAddress(String linkAddress) {
        LinkAddress = linkAddress;
    }

    public String getPostCode() {
        return PostCode;
    }

    public void setPostCode(String postCode) {
        PostCode = postCode;
    }

    public String getUserKeyNum() {
        return userKeyNum;
    }

    public void setUserKeyNum(String userKeyNum) {
        // Here this. is required, since the parameter and the field share the exact name
        // userKeyNum; without it the parameter would be assigned to itself.
        this.userKeyNum = userKeyNum;
    }

    public String getCalcFee() {
        return CalcFee;
    }

    public void setCalcFee(String calcFee) {
        CalcFee = calcFee;
    }

    public String getWaitTime() {
        return WaitTime;
    }

    public void setWaitTime(String waitTime) {
        WaitTime = waitTime;
    }

    public String getCalcTime() {
        return CalcTime;
    }

    public void setCalcTime(String calcTime) {
        CalcTime = calcTime;
    }

    public String getPreferentialFee() {
        return PreferentialFee;
    }

    public void setPreferentialFee(String preferentialFee) {
        PreferentialFee = preferentialFee;
    }

    public String getCancelReason() {
        return CancelReason;
    }

    public void setCancelReason(String cancelReason) {
        CancelReason = cancelReason;
    }

    public String getCancelRemark() {
        return CancelRemark;
    }

    public void setCancelRemark(String cancelRemark) {
        CancelRemark = cancelRemark;
    }

    public String getCellPhone() {
        return CellPhone;
    }

    public void setCellPhone(String cellPhone) {
        CellPhone = cellPhone;
    }

    public String getShopType() {
        return ShopType;
    }

    public void setShopType(String shopType) {
        ShopType = shopType;
    }

    public String getIsEval() {
        return IsEval;
    }

    public void setIsEval(String isEval) {
        IsEval = isEval;
    }

    public String getLastGps() {
        return LastGps;
    }

    public void setLastGps(String lastGps) {
        LastGps = lastGps;
    }

    public String getWaitStatus() {
        return WaitStatus;
    }

    public void setWaitStatus(String waitStatus) {
        WaitStatus = waitStatus;
    }

    public String getGotoTime() {
        return GotoTime;
    }

    public void setGotoTime(String gotoTime) {
        GotoTime = gotoTime;
    }

    /**
     * ServiceStandard is the last field; like the rest it is returned as stored, null if never
     * set.
     */
    public String getServiceStandard() {
        return ServiceStandard;
    }

    public void setServiceStandard(String serviceStandard) {
        ServiceStandard = serviceStandard;
    }
}
