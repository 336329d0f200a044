package com.baidu.guidebook.oauth.signature;

import com.baidu.guidebook.oauth.http.HttpParameters;
import com.baidu.guidebook.oauth.http.HttpRequest;

import java.io.Serializable;

/**
 * Strategy for writing an OAuth signature.
 *  
 */
public interface SigningStrategy  extends Serializable {
    /**
     * Write the signature to the request
     *
     * @param value
     * @param request
     * @param requestParameters
     */
    String writeSignature(String value, HttpRequest request, HttpParameters requestParameters);
}
