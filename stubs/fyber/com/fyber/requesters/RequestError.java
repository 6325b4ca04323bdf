// Stand-in for the Fyber offer wall SDK (com.fyber, not served by Maven Central): a failed ad request (the stand-in
// answers none with an error).
package com.fyber.requesters;

public class RequestError {
}
