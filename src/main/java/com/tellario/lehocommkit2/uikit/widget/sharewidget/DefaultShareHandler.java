/*
 * Performs the share for a Passage. The GALLERY type goes through ShareGalleryKit using the
 * passage's ShareParams, and every other type goes to AuthorizeSDK with the mapped authorize type,
 * activity, content and callback.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

import com.tellario.authorization.AuthorizeSDK;

class DefaultShareHandler implements ShareHandler {

    private static final String LOG_TAG = "DefaultShareHandler:";

    @Override
    public boolean execute(Passage passage) {

        if (passage.getPlatformType() == PlatformType.GALLERY) {
            return new ShareGalleryKit(passage.getShareParams()).share();
        } else {
            return AuthorizeSDK.getAPI().share(passage.getPlatformType().toAuthorizeType(),
                    passage.getActivity(), passage.getShareContent(),
                    passage.getShareCallback());
        }
    }
}
