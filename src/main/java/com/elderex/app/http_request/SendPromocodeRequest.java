/*
 * Declares SendPromocodeRequest as an empty class with no fields or methods.
 */
package com.elderex.app.http_request;

public class SendPromocodeRequest {
}
