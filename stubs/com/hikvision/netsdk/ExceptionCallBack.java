// Stand-in for the Hikvision network SDK (not served): told of a broken session.
package com.hikvision.netsdk;

public interface ExceptionCallBack {
    void fExceptionCallBack(int type, int userId, int handle);
}
