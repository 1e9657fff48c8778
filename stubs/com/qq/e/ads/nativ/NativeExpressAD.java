// Stand-in for the GDT (Tencent) ad SDK's NativeExpressAD (com.qq.e.ads.nativ): the template-ad loader. The
// app only declares a field of this type, so nothing is loaded.
package com.qq.e.ads.nativ;

public class NativeExpressAD {
}
