// Stand-in for Firebase instance id (no Firebase service here): an id and its token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
