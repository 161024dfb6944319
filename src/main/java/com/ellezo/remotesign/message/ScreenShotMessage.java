/*
 * Declares an empty public class with no fields or methods.
 */
package com.ellezo.remotesign.message;

public class ScreenShotMessage {
}
