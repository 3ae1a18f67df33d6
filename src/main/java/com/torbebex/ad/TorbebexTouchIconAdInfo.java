/*
 * Holds a touch-icon ad's code, its name and its list of icon image strings through plain getters
 * and setters; the list stays null until setIcon_imgs is called.
 */
package com.torbebex.ad;

import java.util.List;

public class TorbebexTouchIconAdInfo {
    private String code;
    private String name;

    private List<String> icon_imgs = null;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public List<String> getIcon_imgs() {
        return icon_imgs;
    }

    public void setIcon_imgs(List<String> icon_imgs) {
        this.icon_imgs = icon_imgs;
    }


}
