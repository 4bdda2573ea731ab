/*
 * Ad loader contract: set callbacks, load a given number of ads, refresh, or destroy.
 */
package com.tellario.lehocommkit2.advert;

public interface AdLoader<AD> {

    void setCallbacks(AdLoadCallbacks<AD> adLoadCallbacks);

    void destroy();

    void loadAd(int adCount);

    void fetchRefresh();
}
