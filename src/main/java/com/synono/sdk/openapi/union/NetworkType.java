/*
 * The connection kinds NetworkStateReceiver reports to CacheUploader; GPRS is what it reports for
 * any mobile connection.
 */
package com.synono.sdk.openapi.union;

public enum NetworkType {
    WIFI,
    GPRS,
    NONE
}
