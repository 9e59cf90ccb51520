// Stand-in for the Facebook share SDK (a sign-in service, not served here): a failed share.
package com.facebook;

public class FacebookException extends RuntimeException {
}
