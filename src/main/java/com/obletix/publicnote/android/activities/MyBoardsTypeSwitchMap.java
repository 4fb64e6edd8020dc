/*
 * Maps each MyBoardsActivity.BoardType ordinal to a fixed case number, created to 1 and collected
 * to 2, for switch statements; any other slot stays 0.
 */
package com.obletix.publicnote.android.activities;

class MyBoardsTypeSwitchMap {
    static final int[] $SwitchMap$com$obletix$publicnote$android$activities$MyBoardsActivity$BoardType = new int[MyBoardsActivity.BoardType.values().length];

    static {
        // A NoSuchFieldError is swallowed, leaving that slot at 0.
        try {
            $SwitchMap$com$obletix$publicnote$android$activities$MyBoardsActivity$BoardType[MyBoardsActivity.BoardType.created.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obletix$publicnote$android$activities$MyBoardsActivity$BoardType[MyBoardsActivity.BoardType.collected.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
