/*
 * Declares nothing beyond Activity and sets no content view.
 */
package com.brarovan.im.ui.activity;

public class HomeActivity extends android.app.Activity {
}
