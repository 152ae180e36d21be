/*
 * Declares an empty final class with no members or behaviour.
 */
package com.synono.sdk.core.channel.xiaomi.union;

public final class XiaomiUnionMarker {
}
