// Stand-in for the Kiip SDK's reward notification (me.kiip.sdk, not served by Maven Central); the stand-in Kiip
// never hands one out.
package me.kiip.sdk;

public class Poptart {
}
