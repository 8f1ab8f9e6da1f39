// Stand-in for the QQ Connect SDK's error report.
package com.tencent.tauth;

public class UiError {
}
