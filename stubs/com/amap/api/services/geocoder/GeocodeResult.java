// Stand-in for the AMap search SDK's GeocodeResult (com.amap.api.services.geocoder): the
// stand-in does no forward geocoding, so it is only the type of the listener's second callback.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
