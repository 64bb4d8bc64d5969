/*
 * Holds the app's JPush message permission name as a constant.
 */
package com.jaltaren.loseweight;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.jaltaren.loseweight.permission.JPUSH_MESSAGE";
  }
}
