// Stand-in for the old support library's Fragment, which ARouter 1.5.2 tests fragment routes
// against (the app's fragments are AndroidX ones, so no route object is one of these): it keeps
// the arguments ARouter sets.
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {
    private Bundle arguments;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
