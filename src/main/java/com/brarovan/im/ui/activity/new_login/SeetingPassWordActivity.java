/*
 * A bare Activity subclass with no code and no layout.
 */
package com.brarovan.im.ui.activity.new_login;

public class SeetingPassWordActivity extends android.app.Activity {
}
