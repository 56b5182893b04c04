/*
 * Empty supertype that several models extend. It declares no fields or methods.
 */
package com.frame.jkf.miluo.model;

public class BaseModel {

}
