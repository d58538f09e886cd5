/*
 * Serializable reply envelope holding status fields, with data left as an untyped Gson
 * JsonElement.
 */
package com.ralvolio.network;

import java.io.Serializable;

public class ResponseEntity implements Serializable {
    public boolean success;
    public String code;
    public String content;
    public String errorMessage;
    public com.google.gson.JsonElement data;
}
