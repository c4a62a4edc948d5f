/*
 * checkNull returns true when the argument is non-null and false when it is null.
 */
package com.alibaba.weex.commons.adapter.utils;

public class Assert {

  public static boolean checkNull(Object checkable) {
    if (checkable == null) {
      return false;
    }
    return true;
  }

}
