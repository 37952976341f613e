package com.brarovan.im.ui.activity;

// Reached from the login screens; its content lies outside the login part.
public class HomeActivity extends android.app.Activity {
}
