/*
 * Resets the nickname field's maximum length on every edit, based on how much of the trimmed text
 * CommonUtils counts as Chinese.
 */
package com.obletix.publicnote.android.fragments;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import com.obletix.publicnote.android.util.CommonUtils;

class NicknameLengthWatcher implements TextWatcher {
    
    final EditSelfFragment fragment;
    
    NicknameLengthWatcher(EditSelfFragment editSelfFragment) {this.fragment = editSelfFragment;}
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String nickname = s.toString().trim();
        int length = nickname.length();
        
        
        // Text made only of characters counted as Chinese allows 16, a mix allows 24 and text with
        // none allows 32; for example, "ab" gets 32. The filter is replaced on every change, so
        // the limit follows the text as it is typed.
        if(CommonUtils.containsChinese(nickname)){
            int chineseCount = CommonUtils.countChinese(nickname);
            if(length == chineseCount)
                fragment.nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            else
                fragment.nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
        }else{
            fragment.nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        }
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    
    }
}
