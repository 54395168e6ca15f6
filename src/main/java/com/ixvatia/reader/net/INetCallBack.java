/*
 * Receives an operation's outcome as a typed result or a failure message.
 */
package com.ixvatia.reader.net;

public interface INetCallBack<T> {

 void onSuccess(T t);

 void onFail(String msg);
}
