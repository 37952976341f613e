/*
 * Reply to user/sendCode; untyped data becomes Gson's generic maps, lists or primitives.
 */
package com.brarovan.im.net.response;

public class SendCodeResponse extends BaseResponse<Object> {
}
