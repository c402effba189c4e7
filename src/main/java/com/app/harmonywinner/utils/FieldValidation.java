package com.app.harmonywinner.utils;

import android.util.Patterns;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class FieldValidation {

    //Method to check whether the String is entered or not
    public boolean isEditTextNull(EditText value) {
        // True when any text is entered, spaces included; false only when empty.
        return value.getText().length() > 0;
    }

    //Method to check whether the String is entered or not
    public boolean isTextNull(TextView value) {
        return value.getText().length() > 0;
    }


    //Method to check whether the e-mail ID entered is valid or not
    public boolean isEmailValid(EditText value) {
        return Patterns.EMAIL_ADDRESS.matcher(value.getText().toString().trim()).matches();
    }

    //Method to check whether the Password and Confirm Password enetered is valid or not
    public boolean isPasswordConfirm(EditText edtPass, EditText edtPassConfirm) {
        // Both sides are trimmed, so values differing only in outer spaces still match.
        return edtPass.getText().toString().trim().equals(edtPassConfirm.getText().toString().trim());
    }

    /**
     * Counts untrimmed characters; together with checkMaxchar_pass the valid length is 8 to 40
     * inclusive.
     */
    public boolean checkMinimumchar_pass(EditText edtPass) {
        return edtPass.getText().toString().length() >= 8;
    }

    public boolean checkMaxchar_pass(EditText edtPass) {
        return edtPass.getText().toString().length() <= 40;
    }

    public boolean checkbox_validator(CheckBox checkbox) {
        return checkbox.isChecked();
    }

    public boolean String_validator(String msg) {
        return msg != null && !msg.isEmpty();
    }

    // Returns false if the text contains any of the listed special characters
    public boolean containsSpecialCharacter(EditText mEdt) {
        String s = mEdt.getText().toString();
        // Returns true when none of these appear; unlisted characters such as '@', '_' or '-'
        // pass.
        char c[] = { '^', '#', '/', ';', ':', '=', '%', '[', ']', '!', '&', '{',
                '}', '\ufffd', '?', '.', '<', '>', '~', '\\' , '('  , ')'};
        for (char ch : c) {
            if (s.indexOf(ch) != -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only for the plain space character; tabs and newlines are not counted.
     */
    public boolean ischeck_space(EditText mEdtNumber2) {
        boolean status = false;
        if (mEdtNumber2.getText().toString().contains(" ")) {
            status = true;
        }
        return status;
    }
}
