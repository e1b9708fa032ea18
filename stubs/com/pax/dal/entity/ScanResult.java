// Stand-in for the PAX DAL class com.pax.dal.entity.ScanResult (one barcode read); members called by the project only.
package com.pax.dal.entity;

public class ScanResult {
    private String content;

    public ScanResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
