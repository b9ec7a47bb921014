/*
 * Declares an empty public class with no fields or methods.
 */
package com.telratro.magoeannabepc.adapter;

public class GmailStyleAdapter {
}
