/*
 * No members of its own: a plain Activity without content.
 */
package com.brarovan.im.ui.activity;

public class WanShanZhiLiaoActivity extends android.app.Activity {
}
