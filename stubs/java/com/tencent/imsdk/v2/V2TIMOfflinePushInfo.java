// Stand-in for the Tencent IM v2 SDK (not served here): the offline push of a message (there is no push here).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}
