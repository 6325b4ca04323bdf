/*
 * Gson-mapped holder for a single "token" field, with value-based equality and a readable
 * toString.
 */
package com.zenvitec.auth.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class V1BuildTestTokenResponse {
  @SerializedName("token")
  private String token = null;

  /**
   * Indents every line after the first by four spaces so a multi-line value stays nested under its
   * field name; null prints as the text null.
   */
  private String indentValue(Object o) {
    if (o == null) {
      return "null";
    }

    return o.toString().replace("\n", "\n    ");
  }
  
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Requires exactly the same class, so an instance of a subclass is never equal to this one.
    if (o == null || V1BuildTestTokenResponse.class != o.getClass()) {
      return false;
    }
    V1BuildTestTokenResponse v1BuildTestTokenResponse = (V1BuildTestTokenResponse) o;
    return Objects.equals(this.token, v1BuildTestTokenResponse.token);
  }

  @ApiModelProperty("")
  public String getToken() {
    return token;
  }

  @Override
  public int hashCode() {
    return Objects.hash(token);
  }

  public void setToken(String token) {
    this.token = token;
  }
  
  @Override
  public String toString() {
    
    String sb = "class V1BuildTestTokenResponse {\n" +
        "    token: " + indentValue(token) + "\n" +
        "}";
    return sb;
  }

  /**
   * Fluent setter that returns this, so calls can be chained.
   */
  public V1BuildTestTokenResponse token(String token) {
    
    this.token = token;
    return this;
  }

}
