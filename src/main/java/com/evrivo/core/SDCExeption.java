package com.evrivo.core;

/**
 * Carries the raw numeric code; getError maps it to an enum value.
 */
public class SDCExeption extends Exception {

  private static final long serialVersionUID = 1L;

  private int errorCode;

  public SDCExeption(int errorCode) {
    this.errorCode = errorCode;
  }

  public final SDCExeption$SDCError getError() {
    return SDCExeption$SDCError.fromCode(errorCode);
  }

}
