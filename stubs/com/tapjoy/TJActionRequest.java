// Stand-in for the Tapjoy SDK's action request (com.tapjoy.TJActionRequest); only passed to
// listener methods the app leaves empty.
package com.tapjoy;

public interface TJActionRequest {
}
