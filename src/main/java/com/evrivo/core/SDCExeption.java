/*
 * Wraps an integer error code and turns it into an SDCError constant when asked. The high byte
 * picks the group: 0x01xx memory, 0x02xx write, 0x03xx read. The xx00 code is the group's general
 * error, and 0x0000 is SDC_OK. Any code not in the table becomes SDC_OTHER_ERROR.
 */
package com.evrivo.core;

public class SDCExeption extends Exception {

  private static final long serialVersionUID = 1L;

  private int errorCode;

  public SDCExeption(int errorCode) {
    this.errorCode = errorCode;
  }

  /**
   * Maps the code again on each call; for example, 0x0305 gives SDC_READ_CANT_POSITIONING and
   * 0x0400 gives SDC_OTHER_ERROR.
   */
  public final SDCError getError() {
    return SDCError.fromCode(errorCode);
  }

  public enum SDCError {
    SDC_OK,
    SDC_MEM_ERRORS,
    SDC_MEM_NULL_POINTER,
    SDC_MEM_NOT_ENOUGH_MEMORY,
    SDC_WRITE_ERRORS,
    SDC_WRITE_EMPTY_RESOURCE,
    SDC_WRITE_ALREADY_EXIST,
    SDC_WRITE_CANT_CREATE_FILE,
    SDC_WRITE_CANT_WRITE,
    SDC_READ_ERRORS,
    SDC_READ_CANT_OPEN_FILE,
    SDC_READ_CANT_READ,
    SDC_READ_WRONG_SIGNATURE,
    SDC_READ_WRONG_INDEX,
    SDC_READ_CANT_POSITIONING,
    SDC_READ_RESOURCE_NOT_FOUND,
    SDC_READ_NOT_OPENED,
    SDC_READ_WRONG_FILESIZE,
    SDC_READ_WRONG_CRC,
    SDC_OTHER_ERROR;

    /**
     * Ordinals do not match the codes (SDC_MEM_ERRORS has ordinal 1 but code 0x0100), so
     * conversion must go through this switch.
     */
    static public SDCError fromCode(int code) {
      switch (code) {
      case 0x0000:
        return SDC_OK;

      case 0x0100:
        return SDC_MEM_ERRORS;

      case 0x0101:
        return SDC_MEM_NULL_POINTER;

      case 0x0102:
        return SDC_MEM_NOT_ENOUGH_MEMORY;

      case 0x0200:
        return SDC_WRITE_ERRORS;

      case 0x0201:
        return SDC_WRITE_EMPTY_RESOURCE;

      case 0x0202:
        return SDC_WRITE_ALREADY_EXIST;

      case 0x0203:
        return SDC_WRITE_CANT_CREATE_FILE;

      case 0x0204:
        return SDC_WRITE_CANT_WRITE;

      case 0x0300:
        return SDC_READ_ERRORS;

      case 0x0301:
        return SDC_READ_CANT_OPEN_FILE;

      case 0x0302:
        return SDC_READ_CANT_READ;

      case 0x0303:
        return SDC_READ_WRONG_SIGNATURE;

      case 0x0304:
        return SDC_READ_WRONG_INDEX;

      case 0x0305:
        return SDC_READ_CANT_POSITIONING;

      case 0x0306:
        return SDC_READ_RESOURCE_NOT_FOUND;

      case 0x0307:
        return SDC_READ_NOT_OPENED;

      case 0x0308:
        return SDC_READ_WRONG_FILESIZE;

      case 0x0309:
        return SDC_READ_WRONG_CRC;

      default:
        return SDC_OTHER_ERROR;
      }
    }
  }

}
