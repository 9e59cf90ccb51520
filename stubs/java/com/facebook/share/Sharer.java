// Stand-in for the Facebook share SDK (a sign-in service, not served here): the result type of a share.
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
