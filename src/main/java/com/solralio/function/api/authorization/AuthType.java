package com.solralio.function.api.authorization;

/**
 * The kinds of licence. getType() is the type text that a licence's element 0xFF9020 holds.
 */
public enum AuthType {
  QRCODE("QRCode"),
  ID_CARD("IdCard"),
  FACE("Face"),
  PLATE("Plate"),
  TEXT("Text");

  private final String type;

  AuthType(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }
}
