package brinoria.status;

import org.apache.poi.ss.usermodel.FormulaError;

public final class ErrorCode {
  private int code;

  static {
    new ErrorCode(0);
    new ErrorCode(7);
    new ErrorCode(15);
    new ErrorCode(23);
    new ErrorCode(29);
    new ErrorCode(36);
    new ErrorCode(42);
    new ErrorCode(-60);
  }

  private ErrorCode(int code) {
    this.code = code;
  }

  /**
   * Codes that FormulaError accepts use its own text. -60 and -30 get fixed markers. Any other code
   * is wrapped with its number; an unrecognised 99 gives "~non~std~err(99)~".
   */
  public static String describe(int errorCode) {
    if (FormulaError.isValidCode(errorCode)) {
      int code = errorCode;
      return FormulaError.forInt(code).getString();
    }
    if (errorCode == -60) {
      return "~CIRCULAR~REF~";
    }
    if (errorCode == -30) {
      return "~FUNCTION~NOT~IMPLEMENTED~";
    }
    return "~non~std~err(" + errorCode + ")~";
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer(64);
    buffer.append(ErrorCode.class.getName()).append(" [").
        append(describe(code)).append("]");
    return buffer.toString();
  }
}
