// Stand-in for the Facebook share SDK (a sign-in service, not served here): no result comes back
// from the share page, so no activity result is taken as the SDK's.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
