/*
 * Receives the sub-account the user picked: name, pid and user ID.
 */
package com.example.universalsdk.SubAccountSystem.InterFace;

//选择小号
public interface SubAccountSelectionCallback {
    void selectSubAccount(String name, String pid, String user_id);
}
