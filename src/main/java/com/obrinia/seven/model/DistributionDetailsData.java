package com.obrinia.seven.model;

/**
 * Course details of the distribution tab (/api/videoPlace/info): the course details with their
 * getters; enshrine is 1 when collected, 2 when not.
 */
public class DistributionDetailsData extends CourseDetailsData {
}
