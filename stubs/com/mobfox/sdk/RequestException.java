// Stand-in for the MobFox ad SDK, written for Bilan corporel: no MobFox server is reachable here.
package com.mobfox.sdk;

public class RequestException extends Exception {
}
