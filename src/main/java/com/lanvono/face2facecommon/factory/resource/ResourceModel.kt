/*
 * Holds one page of ResourceBean results with paging and sort fields; every field is nullable and
 * starts as null.
 */
package com.lanvono.face2facecommon.factory.resource

import com.renlarel.factory.bean.ResourceBean

class ResourceModel {
    var last: Long? = null
    var page: Long? = null
    var totalElements: Long? = null
    var sort: String? = null
    var content: List<ResourceBean>? = null
    var direction: String? = null
    var size: Long? = null
}
