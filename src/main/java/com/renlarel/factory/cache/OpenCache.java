/*
 * Plain data holder with three public string fields and no behavior.
 */
package com.renlarel.factory.cache;

/**
 * 一条本地缓存：最多三段文字(如草稿的正文、标题、图片地址)
 */
public class OpenCache {

    public String cachecontent;
    public String second_cache;
    public String thrid_cache;
}
