/*
 * Callback receiving a result string plus a second trigger string.
 */
package com.example.universalsdk.InterFace;

public interface CommonCallback {
    void callback(String result, String trigger);
}
