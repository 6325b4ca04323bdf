// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) UI component of a video view: a view
// in its container that follows the store's state while registered.
package com.zenvitec.buzzvideo.components;

public interface UiComponent {
    int getContainerId();

    void registerStore();

    void releaseStore();
}
