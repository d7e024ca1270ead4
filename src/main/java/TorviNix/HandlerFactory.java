package TorviNix;

class HandlerFactory {

  /**
   * Codes 91 to 93 share one handler, and every other code falls back to the default.
   */
  static Handler forCode(int code) {

    switch (code) {
      case 91:
      case 92:
      case 93:
        return new DateTimeHandler();
      default:
        return new DefaultHandler();
    }
  }
}
