package com.brarovan.im.net.network.http;

// An I/O fault, or a reply that is not the expected JSON.
public class HttpException extends Exception {
    public HttpException(Exception cause) {
        super(cause);
    }
}
