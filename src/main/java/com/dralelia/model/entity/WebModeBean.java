package com.dralelia.model.entity;

/**
 * Title bar settings a web page asks for: title, type and right-hand title.
 */
public class WebModeBean {
    private String name;
    private String status;
    private String mode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
