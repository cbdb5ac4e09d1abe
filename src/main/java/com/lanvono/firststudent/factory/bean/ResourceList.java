/*
 * Holds one page of resources in content, returned as is by getContent.
 */
package com.lanvono.firststudent.factory.bean;

import com.renlarel.factory.bean.ResourceBean;

import java.util.List;

/**
 * One page of class resources.
 */
public class ResourceList {

    private List<ResourceBean> content;

    public List<ResourceBean> getContent() {
        return content;
    }
}
