package TorviNix;

class HandlerFactory {

  /**
   * The date, time and timestamp codes share one handler, and every other code falls back to the default.
   */
  static Handler forCode(int code) {

    switch (code) {
      case java.sql.Types.DATE:
      case java.sql.Types.TIME:
      case java.sql.Types.TIMESTAMP:
        return new DateTimeHandler();
      default:
        return new DefaultHandler();
    }
  }
}
