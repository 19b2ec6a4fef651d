package com.evvatec.tsxz.util;

/**
 * Element type of PublishSos's image list field, which nothing fills or reads.
 */
public class PsClassImg {
}
