/*
 * Public fields bundle a message, a JSON object, an error code and a flag.
 */
package com.frame.jkf.miluo.model;

import org.json.JSONObject;

public class ErrorCheckModel {
    public String messageString;
    public JSONObject jsonObject;
    public String errcode;
    public boolean isExistError;

}
