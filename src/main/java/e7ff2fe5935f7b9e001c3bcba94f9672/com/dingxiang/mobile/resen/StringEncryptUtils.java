/*
 * Forwards the given data and type to x.l with the constant 2, returning its result unchanged.
 */
package e7ff2fe5935f7b9e001c3bcba94f9672.com.dingxiang.mobile.resen;

import com.security.inner._7911b69.x;

import guard.com.dingxiang.mobile.annotation.JXCStub;

import java.io.UnsupportedEncodingException;

/**
 * Stub 方法：经由原生调度 (选择子 2) 解密数据
 */
public class StringEncryptUtils {
  @JXCStub
  public static Object _dx_data_decrypt(Object data,int type) throws UnsupportedEncodingException {
    // Null data or any type value is passed on without checks.
    return x.l(2, data, type);
  }
}
