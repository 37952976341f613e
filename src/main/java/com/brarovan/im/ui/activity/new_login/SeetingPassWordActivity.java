package com.brarovan.im.ui.activity.new_login;

// Reached from the login screens; its content lies outside the login part.
public class SeetingPassWordActivity extends android.app.Activity {
}
