/*
 * Callback that hands an implementer an integer code with a response string.
 */
package com.evvatec.tsxz.impl;

public interface ResponseData {
    void getResponseData(int code,String response);
}
