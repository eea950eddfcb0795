package com.alvalix.model;

/**
 * One name/value pair of a request header or query. Java, so Kotlin callers may use both the
 * property form (.name) and the accessor form (getName(), setValue(v)).
 */
public class NameValuePair {
  private final String name;
  private String value;

  public NameValuePair(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
