/*
 * Adds nothing to Activity; started, it shows an empty window.
 */
package com.brarovan.im.ui.activity.new_login;

public class PassWordLoginActivity extends android.app.Activity {
}
