/*
 * Carries no data that is read here; posting it is the signal.
 */
package com.syvolin.xyhomeword.Bean;

/**
 * EventBus 事件：科目变了，重建分页
 */
public class ChangPagerBean {
    private boolean change;

    public ChangPagerBean(boolean change) {
        this.change = change;
    }
}
