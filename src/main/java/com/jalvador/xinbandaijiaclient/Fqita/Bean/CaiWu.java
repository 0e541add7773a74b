/*
 * Holds one record of fourteen text values, each with a plain getter and setter and no other
 * logic. Setters store the value as given, with no parsing or check, so amounts and times stay
 * strings and any arithmetic falls to the caller; a field never set reads as null.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Bean;

/**
 * Has only the implicit no-argument constructor, so an instance starts empty and is filled through
 * setters.
 */
public class CaiWu {
    private String userName;
    private String department ;
    /**
     * diffMoney and sDiffMoney are two separate fields; neither is worked out from the other or
     * from money.
     */
    private String diffMoney ;
    /**
     * Kept as text like every other field; a sum stored here is not checked against money or
     * havaMoney.
     */
    private String total ;

    /**
     * These ten fields and the four above are independent: no setter writes more than its own
     * field.
     */
    private String shouldMoneyID ;
    private String  shouldTime ;
    private String shouldUID ;
    private String shouldName ;
    private String shouldType ;
    private String money ;
    private String shouldStatus ;
    /**
     * Spelled havaMoney in the field and both accessors; a rename of one without the others breaks
     * any mapping by name.
     */
    private String havaMoney ;
    private String remark ;
    private String sDiffMoney ;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Named getsDiffMoney, with a lowercase s after get, so that it matches the field sDiffMoney.
     */
    public String getsDiffMoney() {
        return sDiffMoney;
    }

    public void setsDiffMoney(String sDiffMoney) {
        this.sDiffMoney = sDiffMoney;
    }

    public String getShouldMoneyID() {
        return shouldMoneyID;
    }

    public void setShouldMoneyID(String shouldMoneyID) {
        this.shouldMoneyID = shouldMoneyID;
    }

    public String getShouldTime() {
        return shouldTime;
    }

    public void setShouldTime(String shouldTime) {
        this.shouldTime = shouldTime;
    }

    public String getShouldUID() {
        return shouldUID;
    }

    public void setShouldUID(String shouldUID) {
        this.shouldUID = shouldUID;
    }

    public String getShouldName() {
        return shouldName;
    }

    public void setShouldName(String shouldName) {
        this.shouldName = shouldName;
    }

    public String getShouldType() {
        return shouldType;
    }

    public void setShouldType(String shouldType) {
        this.shouldType = shouldType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getShouldStatus() {
        return shouldStatus;
    }

    public void setShouldStatus(String shouldStatus) {
        this.shouldStatus = shouldStatus;
    }

    public String getHavaMoney() {
        return havaMoney;
    }

    public void setHavaMoney(String havaMoney) {
        this.havaMoney = havaMoney;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDiffMoney() {
        return diffMoney;
    }

    public void setDiffMoney(String diffMoney) {
        this.diffMoney = diffMoney;
    }
}
