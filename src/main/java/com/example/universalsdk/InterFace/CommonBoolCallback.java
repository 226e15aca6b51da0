/*
 * Single-method callback carrying a yes/no outcome back to the caller.
 */
package com.example.universalsdk.InterFace;

public interface CommonBoolCallback {
    void callback(boolean flag);
}
