/*
 * One row of a generic list, stored as four parallel lists. Index i of title, titlecolor, message
 * and messagecolor describes the same item, so callers must keep the four lengths equal.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Bean;

import java.util.List;

/**
 * 通用列表的一行：每项一个标题和一段内容，各带颜色资源 id
 */
public class ListTongYongData {
    private List<String> title;
    /**
     * The setters keep the list reference passed in, so later changes to the caller's list show up
     * here.
     */
    private List<Integer> titlecolor;
    private List<String> message;
    private List<Integer> messagecolor;

    public List<String> getTitle() {
        return title;
    }

    public void setTitle(List<String> title) {
        this.title = title;
    }

    public List<Integer> getTitlecolor() {
        return titlecolor;
    }

    public void setTitlecolor(List<Integer> titlecolor) {
        this.titlecolor = titlecolor;
    }

    public List<String> getMessage() {
        return message;
    }

    public void setMessage(List<String> message) {
        this.message = message;
    }

    public List<Integer> getMessagecolor() {
        return messagecolor;
    }

    public void setMessagecolor(List<Integer> messagecolor) {
        this.messagecolor = messagecolor;
    }
}
