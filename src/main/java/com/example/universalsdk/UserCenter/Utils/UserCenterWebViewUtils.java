/*
 * Passes a file-chooser result back to a web page's pending upload callback, which is held in one
 * of two static fields depending on which callback type the chooser was started with.
 * handleWebViewImage picks the array-based callback first, then the single-URI one, and the
 * matching helper hands over the chosen URI or null and then clears the field. Each pending
 * callback is therefore answered exactly once.
 */
package com.example.universalsdk.UserCenter.Utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;

public class UserCenterWebViewUtils {
    /**
     * Single-URI upload callback. It stays non-null only while a chooser result is still owed to
     * it.
     */
    public static ValueCallback<Uri> mUploadCallbackBelow;
    /**
     * Array-based upload callback. It is checked before mUploadCallbackBelow, so if both are set
     * only this one is answered.
     */
    public static ValueCallback<Uri[]> mUploadCallbackAboveL;


    /**
     * Does nothing when neither callback is pending, for example when a second result arrives
     * after the first cleared the field.
     */
    public void handleWebViewImage(int requestCode,Intent intent){
        if (mUploadCallbackAboveL != null) {
            chooseAbove(requestCode, intent);
        } else if (mUploadCallbackBelow != null) {
            chooseBelow(requestCode, intent);
        }
    }

    private  void chooseBelow(int requestCode, Intent data) {
        Log.e("UCWebView","返回调用方法--chooseBelow");
        // Only request code 15 can deliver a URI. Any other code, a null intent or an intent with
        // no data all answer with null.
        if (15 == requestCode) {
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    String path = result.toString();
                    Log.e("UCWebView","系统返回URI："+path);
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                mUploadCallbackBelow.onReceiveValue(null);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        // Clearing the field means a later result cannot reach a callback that has already been
        // answered.
        mUploadCallbackBelow = null;
    }
    private  void chooseAbove(int requestCode, Intent data) {
        Log.e("UCWebView","返回调用方法--chooseAbove:"+requestCode);
        if (15 == requestCode) {
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    String path = result.toString();
                    Log.e("UCWebView","系统返回URI："+path);
                    // A single chosen URI is wrapped in a one-element array to fit this callback
                    // type.
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }
}
