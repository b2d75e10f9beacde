// Stand-in for com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener (YY view SDK): the chosen menu item.
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
