/*
 * Wraps a single QxRoad in a field that is public and also exposed through a getter and setter.
 */
package com.evvatec.tsxz.bean;

import com.evvatec.tsxz.dao.QxRoad;

public class HistoryItemBean {
    public QxRoad qxRoad;

    public QxRoad getQxRoad() {
        return qxRoad;
    }

    public void setQxRoad(QxRoad qxRoad) {
        this.qxRoad = qxRoad;
    }
}
