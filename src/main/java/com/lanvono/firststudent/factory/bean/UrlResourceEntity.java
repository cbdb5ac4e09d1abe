package com.lanvono.firststudent.factory.bean;

/**
 * A resource saved from a link (resource/save). No screen reads its fields yet.
 */
public class UrlResourceEntity {
}
