// Stand-in for com.youyi.yyviewsdklibrary.Dialog.interfaces.OnDateBack (YY view SDK): the chosen date, month 1-based.
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnDateBack {
    void result(int year, int month, int day);
}
