/*
 * Carries one record of sixteen text values, each with a plain getter and setter. It is
 * Serializable, so a whole instance can go through Java serialization, such as into an Intent
 * extra.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping a field makes copies serialized before the change fail to read back.
 */
public class CardGivingList implements Serializable {
    /**
     * Fields are public as well as having accessors; since each setter only assigns, writing a
     * field directly has the same effect as calling it.
     */
    public String userName ;
    public  String  taskID;
    /**
     * Held as text; a count or total stored here is not parsed or checked.
     */
    public  String total ;
    public   String taskUID;
    public   String taskStatus;
    public   String taskContent;
    /**
     * taskIsTom is a string, not a boolean, so a flag test means comparing text.
     */
    public  String taskIsTom ;
    public   String taskResult ;
    public  String taskScore ;
    public   String taskAssess ;
    public   String taskReadTime ;
    public  String taskRead ;
    public  String taskResultTime ;
    public  String department ;
    public   String cellPhone ;
    /**
     * Independent of taskReadTime and taskResultTime; no setter updates another time field.
     */
    public   String taskTime2 ;


    /**
     * Accessors do not follow field order: the taskID getter and setter sit on either side of
     * those for total.
     */
    public String getTaskID() {
        return taskID;
    }


    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getTaskUID() {
        return taskUID;
    }

    public void setTaskUID(String taskUID) {
        this.taskUID = taskUID;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public String getTaskIsTom() {
        return taskIsTom;
    }

    public void setTaskIsTom(String taskIsTom) {
        this.taskIsTom = taskIsTom;
    }

    public String getTaskResult() {
        return taskResult;
    }

    public void setTaskResult(String taskResult) {
        this.taskResult = taskResult;
    }

    public String getTaskScore() {
        return taskScore;
    }

    public void setTaskScore(String taskScore) {
        this.taskScore = taskScore;
    }

    public String getTaskAssess() {
        return taskAssess;
    }

    public void setTaskAssess(String taskAssess) {
        this.taskAssess = taskAssess;
    }

    public String getTaskReadTime() {
        return taskReadTime;
    }

    public void setTaskReadTime(String taskReadTime) {
        this.taskReadTime = taskReadTime;
    }

    public String getTaskRead() {
        return taskRead;
    }

    public void setTaskRead(String taskRead) {
        this.taskRead = taskRead;
    }

    public String getTaskResultTime() {
        return taskResultTime;
    }

    public void setTaskResultTime(String taskResultTime) {
        this.taskResultTime = taskResultTime;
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

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getTaskTime2() {
        return taskTime2;
    }

    public void setTaskTime2(String taskTime2) {
        this.taskTime2 = taskTime2;
    }
}
