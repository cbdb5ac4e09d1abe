package com.lanvono.face2facecommon.factory;

/**
 * The class's start-up picture (bootDiagram/getByClazzId). No screen reads its fields yet.
 */
public class BootDiagramBean {
}
