package com.evvatec.tsxz.bean;

public class GetNewSetInfo {

    /**
     * The field is public, so callers can bypass these accessors.
     */
    public String menthod;


    public String getMenthod() {
        return menthod;
    }

    public void setMenthod(String menthod) {
        this.menthod = menthod;
    }
}
