/*
 * Carries one boolean, which is given once through the constructor.
 */
package com.syvolin.xyhomeword.Bean;

/**
 * EventBus 事件：刷新列表数据
 */
public class FressData {
    private boolean fresh;

    public FressData(boolean fresh) {
        this.fresh = fresh;
    }
}
