/*
 * Plain holder for one billing standard as four strings, with getters and setters and no
 * validation.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Bean;

/**
 * 计费标准：a1 编号 KeyNum，a2 名称，a3 备注，a4 价格规则（sonrow，JSON 数组文本）
 */
public class JiFeiGuiZeBean {
    private String a1;
    private String a2;
    private String a3;
    /**
     * Holds the price rules as raw JSON array text; this class never parses it, so callers must.
     */
    private String a4;

    public String getA1() {
        return a1;
    }

    public void setA1(String a1) {
        this.a1 = a1;
    }

    public String getA2() {
        return a2;
    }

    public void setA2(String a2) {
        this.a2 = a2;
    }

    public String getA3() {
        return a3;
    }

    public void setA3(String a3) {
        this.a3 = a3;
    }

    public String getA4() {
        return a4;
    }

    public void setA4(String a4) {
        this.a4 = a4;
    }
}
