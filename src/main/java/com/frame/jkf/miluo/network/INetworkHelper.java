/*
 * Request callbacks: success receives the parsed result; error receives a message.
 */
package com.frame.jkf.miluo.network;

public interface INetworkHelper<T> {
    void success(T result);
    void error(String error);
}
