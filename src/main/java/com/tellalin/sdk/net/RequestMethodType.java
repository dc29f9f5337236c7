package com.tellalin.sdk.net;

public enum RequestMethodType {
    GET,
    POST
}
