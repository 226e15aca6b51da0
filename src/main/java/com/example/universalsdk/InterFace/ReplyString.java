/*
 * Supplies a string on demand through one getter-style method.
 */
package com.example.universalsdk.InterFace;

public interface ReplyString {
    String getString();
}
